/*
 * Builds a list of brand rows, two or four depending on the device config, with a divider between
 * each pair of rows. Each row is tagged with its brand's string resource id. A click maps that id
 * to a brand key and opens the "/pxx/BRAND_MONITOR" route with the key in a Bundle. initViews
 * chooses the brand ids before bindBrandItems reads them.
 */
package com.jalnelia.aclass.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.base.common.extensions.ARouterExtensions;
import com.velnovio.proxy.AppConfig;
import com.jalnelia.aclass.R;
import com.jalnelia.aclass.adapter.holder.BrandItemHolder;

/**
 * 手机监控
 */
@Route(path = "/pxx/PARENT_MONITOR")
public class ParentMonitorFragment extends BaseLayoutFragment implements View.OnClickListener {

    LinearLayout brandContainer;//品牌栏
    /**
     * String resource ids, used as the row labels, as the row tags and as the keys that onClick
     * switches on.
     */
    int[] brandIds;

    private void bindBrandItems() {
        for (int i = 0; i < brandIds.length; i++) {
            String name = getString(brandIds[i]);
            BrandItemHolder item = new BrandItemHolder(View.inflate(getContext(), R.layout.layout_monitor, null));
            brandContainer.addView(item.getItemView());
            item.setText(R.id.item_name, name);
            item.getItemView().setTag(brandIds[i]);
            item.getItemView().setOnClickListener(this);

            // Dividers go only between rows, so four brands give four rows and three dividers.
            if (i < brandIds.length - 1) {
                //添加空行来做分界线。
                View tempView = View.inflate(getContext(), R.layout.item_div_line, null);
                brandContainer.addView(tempView);
            }
        }
    }

    private void onBackClicked(View view) {
        activity.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_parent_monitor;
    }

    @Override
    protected void initViews(View rootView) {
        // brandIds must be set before bindBrandItems runs, because it reads the array length.
        if (AppConfig.getDeviceConfig().isBrandLimited()) {
            //去掉OPPO，VIVO
            brandIds = new int[]{R.string.str_brand_huawei, R.string.str_brand_xiaomi};
        } else {
            brandIds = new int[]{R.string.str_brand_huawei, R.string.str_brand_xiaomi, R.string.str_brand_vivo, R.string.str_brand_oppo};
        }

        ((TextView) rootView.findViewById(R.id.common_title)).setText(R.string.str_parents_monitor);
        rootView.findViewById(R.id.common_back).setOnClickListener(v -> this.onBackClicked(v));

        brandContainer = rootView.findViewById(R.id.brand_container);
        this.bindBrandItems();
    }

    @Override
    public void onClick(View view) {
        // Only brand rows use this listener, so the tag is always one of brandIds; the cast
        // unboxes the Integer stored by setTag.
        int tagId = (int) view.getTag();
        Bundle resultBundle = new Bundle();
        // Every id placed in brandIds has a case here, so the bundle always carries a "brand" key.
        switch (tagId) {
            case R.string.str_brand_huawei:
                resultBundle.putString("brand", "huawei");
                break;
            case R.string.str_brand_oppo:
                resultBundle.putString("brand", "oppo");
                break;
            case R.string.str_brand_vivo:
                resultBundle.putString("brand", "vivo");
                break;
            case R.string.str_brand_xiaomi:
                resultBundle.putString("brand", "xiaomi");
                break;
        }
        ARouterExtensions.navigate(ARouter.getInstance(), activity, "/pxx/BRAND_MONITOR", resultBundle);
    }
}
