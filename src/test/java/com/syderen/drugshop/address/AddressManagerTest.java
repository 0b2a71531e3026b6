/*
 * The tests run the address book and the address choice on an order through the real screens,
 * against the stub server started by AppHost. They use AppHost's helpers shopMain, open, waitFor
 * and toastAfter, and its server store. The private helpers below wrap the common steps: reach the
 * list at a given row count, open the add/edit form, fill fields, pick a region and save while
 * capturing the toast. The first test follows one new address through add, validation, edit,
 * default and delete. It checks each step on screen, in the server store and in MainApplication's
 * cached address list. The second registers a Chosen subscriber on EventBus to see which address
 * the list hands back.
 */
package com.syderen.drugshop.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.data.AddressBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.home.UserCenterFragment;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The addresses, opened from the user centre after logging in from the start, and choosing one for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressManagerTest extends AppHost {

    /** What an order's confirmation hears from the address screen. */
    public static class Chosen {
        /**
         * Stays null until an AddressBean is posted while this subscriber is registered.
         */
        AddressBean address;

        @Subscribe
        public void onChosen(AddressBean address) {
            this.address = address;
        }
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // The view holder is null until the row is bound and laid out, so the lookup is retried
        // through waitFor.
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list, once it shows `count` addresses. */
    private static RecyclerView list(AddressManager_Activity screen, int count) throws InterruptedException {
        // The fragment tag is checked first, so the list id is looked up only after the list
        // fragment has replaced the form. Matching the item count then waits for that reload to
        // finish.
        waitFor(() -> screen.getFragmentTag().equals(AddressListFragment.class.getName()));
        RecyclerView list = waitFor(() -> screen.findViewById(R.id.addressList_Rv));
        waitFor(() -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static void form(AddressManager_Activity screen, View button) throws InterruptedException {
        button.performClick();
        // The add and edit buttons both lead to the same form fragment, so one wait serves both
        // paths.
        waitFor(() -> screen.getFragmentTag().equals(AddAddressFragment.class.getName()));
    }

    /**
     * Sets text directly. No key events are sent, so only the text content is checked when saving.
     */
    private static void fill(AddressManager_Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Picks 河北省 石家庄市 长安区 in the region popup. */
    private static void pickRegion(AddressManager_Activity screen) {
        // Clicks province row 1, then city row 0, then region row 0, in that order. The first test
        // later checks the stored region string this produces.
        screen.findViewById(R.id.addAddress_region).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        for (int id : new int[]{R.id.cityPicker_province, R.id.cityPicker_city, R.id.cityPicker_region}) {
            ListView column = popup.getContentView().findViewById(id);
            // performItemClick is given no view and an id of 0. Only the position is used to pick
            // the entry.
            column.performItemClick(null, id == R.id.cityPicker_province ? 1 : 0, 0);
        }
    }

    private static String save(AddressManager_Activity screen) throws InterruptedException {
        // Returns the toast shown by the save click, so each validation message can be asserted in
        // turn.
        return toastAfter(() -> screen.findViewById(R.id.addAddress_saveBtn).performClick());
    }

    @Test
    public void addressesAreListedAddedEditedMadeDefaultAndDeleted() throws Exception {
        // The store holds two addresses for this user. The asserts below check that the first one
        // is the default.
        ShopMainActivity main = shopMain("13800000001");
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        main.findViewById(R.id.userBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserCenterFragment.class.getName()));
        main.findViewById(R.id.userCenter_address).performClick();
        AddressManager_Activity screen = open(main);
        RecyclerView list = list(screen, 2);
        assertEquals("张仁和", text(row(list, 0), R.id.address_name));
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.address_default)).isChecked());
        assertFalse(((CheckBox) row(list, 1).findViewById(R.id.address_default)).isChecked());

        form(screen, screen.findViewById(R.id.addressList_addBtn));
        // The form reports one problem per save, in order: name, phone format, region, then
        // detail. A 7-digit phone is rejected only after the name is filled.
        assertEquals("请填写收货人姓名", save(screen));
        fill(screen, R.id.addAddress_name, "赵采购");
        fill(screen, R.id.addAddress_phone, "1390000");
        assertEquals("请填写正确的手机号码", save(screen));
        fill(screen, R.id.addAddress_phone, "13900000022");
        assertEquals("请选择所在地区", save(screen));
        pickRegion(screen);
        assertEquals("请填写详细地址", save(screen));
        fill(screen, R.id.addAddress_detail, "中山路 3 号");
        assertEquals("保存成功", save(screen));
        // The new record is read straight from the server store. It is not default, because the
        // user already has one.
        JSONObject added = server.store().find("addresses", "name", "赵采购");
        assertEquals("河北省 石家庄市 长安区", added.getString("region"));
        assertEquals(0, added.getIntValue("isdefault"));
        waitFor(() -> MainApplication.getInstance().getUserAddress().size() == 3);

        // The new address is row 2 of three. Its edit button opens the form prefilled, as the
        // phone check shows.
        form(screen, row(list(screen, 3), 2).findViewById(R.id.address_edit));
        assertEquals("13900000022", ((EditText) screen.findViewById(R.id.addAddress_phone)).getText().toString());
        fill(screen, R.id.addAddress_detail, "中山路 5 号");
        save(screen);
        RecyclerView edited = list(screen, 3);
        // The row shows the region and the detail joined by a single space, and it is retried
        // until the list has rebound after the save.
        waitFor(() -> edited.findViewHolderForAdapterPosition(2) != null && text(edited.findViewHolderForAdapterPosition(2).itemView,
                R.id.address_detail).equals("河北省 石家庄市 长安区 中山路 5 号"));
        // added was fetched before the edit. This expects that same record to carry the new
        // detail.
        assertEquals("中山路 5 号", added.getString("address"));

        // one default: the new one takes it over
        row(edited, 2).findViewById(R.id.address_default).performClick();
        // Making row 2 the default clears the old default's box. The store checks below confirm
        // that only one record keeps isdefault 1.
        waitFor(() -> !((CheckBox) edited.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.address_default)).isChecked());
        assertEquals(1, added.getIntValue("isdefault"));
        assertEquals(0, server.store().find("addresses", "id", 1).getIntValue("isdefault"));

        // Row 0 is the record with id 1. Deleting it leaves two rows, and the record disappears
        // from the store.
        row(edited, 0).findViewById(R.id.address_delete).performClick();
        list(screen, 2);
        assertNull(server.store().find("addresses", "id", 1));
        waitFor(() -> MainApplication.getInstance().getUserAddress().size() == 2);
    }

    @Test
    public void aSalesmanChoosesTheCustomersAddressForTheOrder() throws Exception {
        // The customer with id 4 has no addresses in the store, so the list starts empty.
        ShopMainActivity main = shopMain("13800000003");
        UserBean customer = new UserBean();
        customer.setId(4);
        Chosen chosen = new Chosen();
        // Registered before the screen opens and unregistered in finally. EventBus.getDefault() is
        // process-wide, so a leftover subscriber would outlive the test.
        EventBus.getDefault().register(chosen);
        try {
            // a customer without addresses: the first one added is the default
            AddressManager_Activity.actionStart(main, AddressManager_Activity.FRAGMENT_ADDRESSLIST, true, 0, customer);
            // The first start passes 0 as the address id; the second start passes the saved
            // address's id, and only then is a row marked.
            AddressManager_Activity screen = open(main);
            list(screen, 0);
            assertEquals("选择收货地址", text(screen.findViewById(R.id.addressList_toolBar), R.id.toolbar_title));
            form(screen, screen.findViewById(R.id.addressList_addBtn));
            fill(screen, R.id.addAddress_name, "孙店长");
            fill(screen, R.id.addAddress_phone, "13900000044");
            pickRegion(screen);
            fill(screen, R.id.addAddress_detail, "裕华路 8 号");
            save(screen);
            list(screen, 1);
            // The record is found by uid 4, the customer's id, not the logged-in salesman's.
            JSONObject added = server.store().find("addresses", "uid", 4);
            assertEquals(1, added.getIntValue("isdefault"));
            // the app keeps the salesman's own addresses
            assertTrue(MainApplication.getInstance().getUserAddress().isEmpty());

            // the order's address is marked; a tap hands it back and closes the screen
            AddressManager_Activity.actionStart(main, AddressManager_Activity.FRAGMENT_ADDRESSLIST, true, added.getIntValue("id"), customer);
            AddressManager_Activity again = open(main);
            View first = row(list(again, 1), 0);
            assertTrue(first.findViewById(R.id.address_selected).isShown());
            first.performClick();
            // No waitFor is needed here, because the event was delivered during performClick.
            assertEquals("裕华路 8 号", chosen.address.getAddress());
            assertTrue(again.isFinishing());
        } finally {
            EventBus.getDefault().unregister(chosen);
        }
    }
}
