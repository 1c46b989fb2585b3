/*
 * Mine tab: inflates fragment_mine and mirrors MineViewModel's text into text_mine.
 */
package com.valbevo.inchphoto.ui.mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.valbevo.inchphoto.R;

public class MineFragment extends Fragment {

    private MineViewModel mineViewModel;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the ViewModel survives configuration changes for as long as
        // the fragment lives.
        mineViewModel =
                new ViewModelProvider(this).get(MineViewModel.class);
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        final TextView textView = root.findViewById(R.id.text_mine);
        // Observing with the view lifecycle owner drops the observer when the view is destroyed,
        // so a recreated view gets its own observer and the old TextView is no longer updated.
        mineViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                textView.setText(s);
            }
        });
        return root;
    }
}
