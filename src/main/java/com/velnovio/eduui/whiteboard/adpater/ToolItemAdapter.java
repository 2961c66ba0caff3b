package com.velnovio.eduui.whiteboard.adpater;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalnelia.aclass.R;

import java.util.List;

/** The tool panel's cells: each shows its icon (none for a separator), a colour's in the colour it picks. */
public class ToolItemAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {
    public ToolItemAdapter(List<ListItem> data) {
        super(R.layout.whiteboard_tools_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ListItem item) {
        ImageView icon = holder.getView(R.id.tool_icon);
        if (item.getIcon() == -1) {
            icon.setImageDrawable(null);
        } else {
            icon.setImageResource(item.getIcon());
        }
        if (item instanceof PxxEduPenColorInfo) {
            ((GradientDrawable) icon.getDrawable().mutate()).setColor(((PxxEduPenColorInfo) item).getColor());
        }
    }
}
