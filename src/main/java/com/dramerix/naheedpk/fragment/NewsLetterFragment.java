/*
 * Shows a newsletter screen with a subscription checkbox and a save button, with the fragment
 * itself handling the click. Saving only shows a success toast when the box is checked; this code
 * makes no request.
 */
package com.dramerix.naheedpk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dramerix.naheedpk.R;
import com.dramerix.naheedpk.views.MyToast;

public class NewsLetterFragment extends Fragment implements View.OnClickListener {

    private View root;
    private Button btn_save;
    private CheckBox check_subscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_news_letter, container, false);
        check_subscription = root.findViewById(R.id.check_subscription);
        btn_save = root.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the save button is registered, and saving with
        // the box unchecked does nothing.
        switch (v.getId()) {
            case R.id.btn_save:
                if (check_subscription.isChecked()) {
                    MyToast.makeText(v.getContext(), "NewsLetter subscribed...", Toast.LENGTH_SHORT, MyToast.Type.SUCCESS).show();
                }
                break;
        }
    }
}
