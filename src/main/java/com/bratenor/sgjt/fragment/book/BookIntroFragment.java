/*
 * Displays an album's introduction text, taken from the fragment arguments under
 * INTRODUCTION_DATA_KEY. The text is read once in createView, and onViewReady adds nothing beyond
 * the base class.
 */
package com.bratenor.sgjt.fragment.book;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bratenor.sgjt.R;
import com.bratenor.sgjt.base.BaseFragment;

public class BookIntroFragment extends BaseFragment {

    public static final String INTRODUCTION_DATA_KEY = "introductionData";

    private TextView introText;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BookIntroFragment.
     */

    public static BookIntroFragment newInstance(Bundle bundle) {
        BookIntroFragment fragment = new BookIntroFragment();
        // Arguments are set only for a non-null bundle, but createView reads them unconditionally.
        if (null != bundle) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.fragment_book_intro, null);
        //介绍

        introText = (TextView) view.findViewById(R.id.tv_course_introduce);
        // Missing or empty text leaves the layout's own text in the view untouched.
        if (!TextUtils.isEmpty(getArguments().getString(INTRODUCTION_DATA_KEY))) {
            introText.setText(getArguments().getString(INTRODUCTION_DATA_KEY));
        }
        return view;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();


    }

}
