/*
 * Binds customer rows from UserBean data. convert fills a name, a name-and-phone line, and a
 * bracketed region followed by the company type. Taps on each row's replace button are passed to
 * an optional ICustomerClickListener along with that row's user; taps on the row itself do
 * nothing.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemCustomerAdapter extends BaseRecyclerViewAdapter<UserBean> {

    /**
     * This may stay null, in which case replace-button taps are ignored.
     */
    ICustomerClickListener customerClickListener;
    public ItemCustomerAdapter(Context context, List<UserBean> data) {
        super(context, data);
    }

    public void setCustomerClickListener(ICustomerClickListener customerClickListener) {
        this.customerClickListener = customerClickListener;
    }

    /**
     * Receives the UserBean of the row whose replace button was tapped.
     */
    public interface ICustomerClickListener{
        void replaceBuyItemClick(UserBean userBean);
    }
    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_customer;
    }

    @Override
    public void itemViewClickListener(UserBean data, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, UserBean data, int position) {
        TextView customerName=holder.getView(R.id.customer_name);
        TextView customerPhone=holder.getView(R.id.customer_phone);
        TextView customerRegion=holder.getView(R.id.customer_region);
        TextView replaceBtn=holder.getView(R.id.replaceBtn);

        customerName.setText(data.getFullname());
        customerPhone.setText(data.getFullname()+"，"+data.getPhone());
        // Every space is stripped from the region before it is bracketed, so a region "X Y" with
        // type T is shown as "[XY] T".
        String region=data.getRegion().replaceAll(" ","");
        customerRegion.setText("["+region+"] "+data.getOurcompanytype());

        // A fresh listener is set on each bind and captures this bind's data, so a recycled holder
        // reports the user it currently shows.
        replaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(customerClickListener!=null){
                    customerClickListener.replaceBuyItemClick(data);
                }
            }
        });
    }
}
