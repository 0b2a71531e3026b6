/*
 * Lists user accounts for switching. Each row shows the avatar, the full name and a state label.
 * The label appears only on the row whose username matches the user set through setLoginUser.
 * Avatars are loaded with Glide from the serverurl string resource, followed by "avatar/user/" and
 * the avatar name. Row taps do nothing.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemChangeUserAdapter extends BaseRecyclerViewAdapter<UserBean> {
    /**
     * The logged-in user, compared by username against each row. When it is null, no row shows the
     * label.
     */
    UserBean loginUser;

    public ItemChangeUserAdapter(Context context, List<UserBean> list) {
        super(context, list);
    }

    public void setLoginUser(UserBean loginUser) {
        this.loginUser = loginUser;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_loginuser;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, UserBean bean, int position) {
        CircleImageView loginUserHead = (CircleImageView) holder.getView(R.id.loginUserHead);
        TextView loginUserName = (TextView) holder.getView(R.id.loginUserName);
        TextView stateLabel = (TextView) holder.getView(R.id.lgoinStateLabel);

        String avatarname = bean.getAvatarname();
        // With no avatar name, no load is started and the image view is left as it is.
        if (avatarname != null && !TextUtils.isEmpty(avatarname)) {
            String serverurl = mContext.getResources().getString(R.string.serverurl);
            String url_avatar = serverurl + "avatar/user/";
            String avatar = url_avatar + avatarname;

            // The load is skipped when the activity is destroyed. The cast requires the context to
            // be an Activity.
            if (!CommonUtil.isDestroy((Activity) mContext)) {
                Glide.with(mContext).load(avatar).into(loginUserHead);
            }
        }

        loginUserName.setText(bean.getFullname());

        // The label is shown only when a login user is set and the usernames are equal. equals is
        // called on the row's username.
        if (loginUser!=null){
            if (bean.getUsername().equals(loginUser.getUsername())){
                stateLabel.setVisibility(View.VISIBLE);
            }else {
                stateLabel.setVisibility(View.GONE);
            }
        }else {
            stateLabel.setVisibility(View.GONE);
        }

    }

    @Override
    public void itemViewClickListener(UserBean bean, int position) {

    }
}
