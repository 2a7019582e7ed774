/*
 * Lists voice effects with an icon and a name, and marks one row as selected. The selection lives
 * in the adapter as selectedPosition, not in the items. A tap on the icon only passes the item and
 * position to the listener; the caller shows the mark by calling setSelectedPosition, which
 * rebinds every row.
 */
package solvirio;

import android.content.Context;
import android.view.View;

import com.mivivel.realtime.R;

import com.mivivel.base.recyclerview.RecyclerViewAdapter;
import com.mivivel.base.recyclerview.RecyclerViewHolder;
import com.mivivel.business.effects.SolviRioItem;

public class SolviRioAdapter extends RecyclerViewAdapter<SolviRioItem> {

    /**
     * -1 matches no row, so nothing is marked until a selection is set.
     */
    public int selectedPosition = -1;
    public OnEffectClickListener listener;

    public SolviRioAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(RecyclerViewHolder holder, int position) {
        SolviRioItem item = getItem(position);

        holder.setImageResource(R.id.iv_voice_effects_icon, item.getEffectsIconId());
        holder.setText(R.id.tv_voice_effects_title, item.getName());

        if (selectedPosition == position) {
            holder.setVisibility(R.id.iv_selected_status, View.VISIBLE);
        } else {
            // GONE removes the mark's space on unselected rows, and resetting it here clears a
            // recycled row that was selected before.
            holder.setVisibility(R.id.iv_selected_status, View.GONE);
        }

        holder.setOnClickListener(R.id.iv_voice_effects_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null){
                    listener.onEffectClick(item,position);
                }
            }
        });
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setListener(OnEffectClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_free_experience_float_effect;
    }

    public interface OnEffectClickListener{
        void onEffectClick(SolviRioItem item,int position);
    }
}
