// Stand-in for HMS ML Kit (not served by any registry here): only the members this app calls.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {

    final boolean exact;

    private MLImageSegmentationSetting(boolean exact) {
        this.exact = exact;
    }

    public static class Factory {

        private boolean exact;

        public Factory setAnalyzerType(int analyzerType) {
            return this;
        }

        public Factory setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(exact);
        }
    }
}
