/*
 * Renders the static footer row at the end of the home page, whose two text links open web pages
 * in a NativeHybridFragment started from the given fragment. The row carries no data: bindView
 * ignores the item and only attaches the click listeners when the holder is an EndHolder. Each
 * listener passes the click through ClickGuard before opening its page.
 */
package com.ximalaya.ting.android.miyataopensdk.adapter.homepage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.fragment.NativeHybridFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.BaseListAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ItemWrapper;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.ViewBinder;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ClickGuard;

public class HomePageEndAdapter implements ViewBinder {

    @NonNull
    private BaseFragment2 fragment;

    public HomePageEndAdapter(@NonNull BaseFragment2 fragment) {
        this.fragment = fragment;
    }

    /**
     * Opens the registration rules page; it is bound to the view held as userAgreementView.
     */
    private void onRegisterRuleClick(View v) {
        if (!ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }
        fragment.startFragment(NativeHybridFragment.newInstance("https://passport.audiobook.example/page/register_rule"));
    }

    /**
     * Opens the quick-start document page; it is bound to the view held as privacyPolicyView.
     */
    private void onQuickStartClick(View v) {
        if (!ClickGuard.getInstance().isClickAllowed(v)) {
            return;
        }
        fragment.startFragment(NativeHybridFragment.newInstance("https://open.audiobook.example/doc/detailQuickStart?categoryId=18&articleId=78"));
    }

    @Override
    public BaseListAdapter.BaseViewHolder createHolder(View createView) {
        return createEndHolder(createView);
    }

    @Override
    public void bindView(BaseListAdapter.BaseViewHolder baseViewHolder2, ItemWrapper item,
            View createView, int position) {
        // Any other holder type is ignored, leaving the row without click handling.
        if (baseViewHolder2 instanceof EndHolder) {
            EndHolder holder = (EndHolder) baseViewHolder2;
            holder.privacyPolicyView.setOnClickListener(
                    v -> onQuickStartClick(v)
            );
            holder.userAgreementView.setOnClickListener(
                    v -> onRegisterRuleClick(v)
            );
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, int position, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.main_layout_home_page_end, viewGroup, false);
        return view;
    }

    public EndHolder createEndHolder(View createView) {
        return new EndHolder(createView);
    }

    /**
     * Looks the two link views up once by id; main_layout_home_page_end must contain both ids, or
     * setting a listener on the missing view throws a NullPointerException.
     */
    static class EndHolder extends BaseListAdapter.BaseViewHolder {
        View itemView;
        TextView privacyPolicyView;
        TextView userAgreementView;

        EndHolder(View itemView) {
            this.itemView = itemView;
            this.privacyPolicyView = itemView.findViewById(R.id.main_tv_privacy_policy);
            this.userAgreementView = itemView.findViewById(R.id.main_tv_user_service_agreement);
        }
    }
}
