// Stand-in for HMS ML Kit (not served by any registry here): only the members this app calls.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {

    public static final int BODY_SEG = 0;

    public static class Factory {

        public Factory setAnalyzerType(int analyzerType) {
            return this;
        }

        public Factory setExact(boolean exact) {
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting();
        }
    }
}
