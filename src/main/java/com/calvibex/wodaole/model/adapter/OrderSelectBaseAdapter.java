package com.calvibex.wodaole.model.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvibex.wodaole.R;
import com.calvibex.wodaoleUtils.Constants;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Shows a list of strings with at most one highlighted choice: the row at select gets a fixed
 * highlight color and a visible flag image, and every other row takes its text colors from the
 * listview_color_change state list. When selectNum is 0 and typeCode equals Constants.ORDER_TIME,
 * the first noClickNum rows are disabled and drawn in a fixed muted color.
 */
public class OrderSelectBaseAdapter extends BaseAdapter {
	private static Logger logger = Logger.getLogger(OrderSelectBaseAdapter.class);
	private List<String> list;
	private Context context;
	/**
	 * -1 means no row is selected, since positions start at 0.
	 */
	private int select=-1;
	private int selectNum;
    private int noClickNum;
	private int typeCode;

    public OrderSelectBaseAdapter(Context context, List<String> list, int noClickNum, int typeCode){
		this.list=list;
		this.context=context;
        this.noClickNum=noClickNum;
		this.typeCode=typeCode;
    }

	/**
	 * Does not call notifyDataSetChanged, so unlike setSelect the new value only shows at the next
	 * redraw.
	 */
	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// selectNum为0且typeCode为ORDER_TIME时，前noClickNum项不可点击
	@Override
	public boolean isEnabled(int position) {
		// Example: with selectNum 0, noClickNum 3 and typeCode ORDER_TIME, positions 0 to 2 are
		// disabled and 3 onward are enabled; any other selectNum or typeCode enables every row.
		if(selectNum==0&&position<noClickNum&&typeCode==Constants.ORDER_TIME){
			return false;
		}else{
			return true;
		}
	}

	static final class ViewHolder {
		TextView tv_msg;
		ImageView iv_flag;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null root, the layout_ attributes on the row layout's root are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_order_select, null, false);
			viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_item_lv);
			viewHolder.iv_flag = (ImageView) convertView.findViewById(R.id.iv_itemOrderSelect_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_msg.setText(list.get(position));

		if(select==position){
			viewHolder.tv_msg.setTextColor(Color.parseColor("#46C2DF"));
			viewHolder.iv_flag.setVisibility(View.VISIBLE);
		}else{
			viewHolder.iv_flag.setVisibility(View.INVISIBLE);
			ColorStateList csl = null;
			try {
				// The state list is parsed from resources again on every bind of an unselected
				// row.
				XmlResourceParser xrp = context.getResources().getXml(R.drawable.listview_color_change);
				csl = ColorStateList.createFromXml(context.getResources(), xrp);
				xrp.close();
			}catch (Exception e){logger.error(e);}
			viewHolder.tv_msg.setTextColor(csl);
		}
        // Applied last so it overrides both the highlight color and the state-list colors on
        // disabled rows, using the same test as isEnabled.
        if(selectNum==0&&position<noClickNum&&typeCode==Constants.ORDER_TIME){
            viewHolder.tv_msg.setTextColor(Color.parseColor("#CDC5BF"));
        }

		return convertView;
	}
	public void setSelect(int select) {
		this.select = select;
        notifyDataSetChanged();
	}
}
