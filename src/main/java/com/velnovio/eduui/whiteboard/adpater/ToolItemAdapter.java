/*
 * Binds every ListItem of the panel into one shared cell layout, setting or clearing the image,
 * writing a label from the appliance or shape type, and tinting colour items.
 */
package com.velnovio.eduui.whiteboard.adpater;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jalnelia.aclass.R;

import java.util.List;

/** The tool panel's cells: each shows its icon (none for a separator), a tool's or shape's with its word, a colour's in the colour it picks. */
public class ToolItemAdapter extends BaseQuickAdapter<ListItem, BaseViewHolder> {
    public ToolItemAdapter(List<ListItem> data) {
        super(R.layout.whiteboard_tools_item_view, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ListItem item) {
        ImageView icon = holder.getView(R.id.tool_icon);
        // -1 marks an item with no icon, as SeparatorItem returns; setting null clears the image a
        // recycled cell still holds.
        if (item.getIcon() == -1) {
            icon.setImageDrawable(null);
        } else {
            icon.setImageResource(item.getIcon());
        }
        // A tool or shape cell shows its word under its placeholder icon.
        holder.setText(R.id.tool_name, item instanceof PxxEduApplianceInfo ? ((PxxEduApplianceInfo) item).getApplianceType().name()
                : item instanceof ShapeItem ? ((ShapeItem) item).getShapeType().name() : "");
        // mutate gives this cell its own drawable state, so the colour does not tint every view
        // that loaded the same resource; a colour item's icon must inflate to a GradientDrawable
        // for the cast to hold.
        if (item instanceof PxxEduPenColorInfo) {
            ((GradientDrawable) icon.getDrawable().mutate()).setColor(((PxxEduPenColorInfo) item).getColor());
        }
    }
}
