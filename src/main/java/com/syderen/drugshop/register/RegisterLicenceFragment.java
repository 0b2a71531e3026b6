/*
 * Runs the licence upload step of registration, with six image slots: business licence, drug
 * operating licence and four further documents, plus two validity-date fields. initView binds the
 * views and calls initAdapter and initListener. initData then pulls any images the server already
 * holds for the user into the per-slot drawable lists. Tapping a slot's frame opens the camera or
 * album popup and records the slot in takePhotoIndex. The picked image returns through
 * pictureResult into addImagetoView, which fills that slot's list and File field. The commit
 * button validates the slots and dates, uploads through HttpDataRequest and reports the outcome
 * through handler.
 */
package com.syderen.drugshop.register;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.tool.SelectImageUtils;
import com.app.baseframe.tool.TimePickCallBack;
import com.app.baseframe.tool.TimeUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.syderen.drugshop.adapter.ItemLicenceAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.popup.ImageExamplePopup;
import com.syderen.drugshop.popup.ImageShowPopup;
import com.syderen.drugshop.popup.SelectPhotoPopup;
import com.syderen.ylyt.drugshop.R;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

/**
 * 上传执照
 */
public class RegisterLicenceFragment extends BaseFragment implements SelectImageUtils.takePictureListener {

    //申请信息页面
    RegisterCertification_Activity activity;

    /**
     * Anchor view for every popup this fragment shows; each popup is placed at Gravity.BOTTOM
     * relative to its window.
     */
    TextView eqc_alert;

    /**
     * Read-only date field: a value comes from initData or from the date picker, never from
     * typing. The text must be yyyy-MM-dd or contain 长期 to pass the commit check.
     */
    EditText licenceDate;
    EditText medicineLicenceDate;


    /**
     * Each slot pairs a RecyclerView, an ImageView frame, a Drawable list and a File field. A
     * slot's members share a name stem, and all are kept in step by the delete, load and pick
     * handlers.
     */
    RecyclerView licenceView;//营业执照照片
    RecyclerView medicineLicenceView;//药品经营许可证
    RecyclerView file3View;
    RecyclerView file4View;
    RecyclerView file5View;
    RecyclerView file6View;

    /**
     * Read once in initView; initData reads the stored image keys and dates from it. The commit
     * handler fetches the user info again into a local variable instead of using this field.
     */
    private UserBean userInfo;

    /**
     * A slot's frame is the tap target that adds an image. It is hidden while its list holds an
     * image and shown again when the list becomes empty.
     */
    ImageView licenceFrame;
    ImageView medicinelicenceFrame;
    ImageView file3Frame;
    ImageView file4Frame;
    ImageView file5Frame;
    ImageView file6Frame;

    RelativeLayout contractLy;//协议布局

    /**
     * The adapters built in initAdapter hold these same list instances, so adding or removing here
     * and then calling notifyDataSetChanged is how a slot's display updates.
     */
    private List<Drawable> licenceImgList = new ArrayList<>();
    private List<Drawable> medicinelicenceImgList = new ArrayList<>();
    private List<Drawable> file3ImgList = new ArrayList<>();
    private List<Drawable> file4ImgList = new ArrayList<>();
    private List<Drawable> file5ImgList = new ArrayList<>();
    private List<Drawable> file6ImgList = new ArrayList<>();

    /**
     * Built in initView with this fragment as its takePictureListener; pictureResult and failed
     * are that interface's callbacks.
     */
    SelectImageUtils selectImageUtils;//选择图片工具类
    InputMethodManager imm;
    ContentResolver contentResolver;
    TextView licenceLook;
    TextView medicinelicenceLook;

    /**
     * Starts validation and upload; see initListener for the order of the checks.
     */
    Button registerLicence_commitBtn;


    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.register_licencephoto_layout;
    }

    /**
     * Must run before initData and before any click. It creates the adapters that the Glide
     * callbacks and addImagetoView call notifyDataSetChanged on.
     */
    @Override
    public void initView(View view) {

        // The cast fails with ClassCastException unless the host is a
        // RegisterCertification_Activity. That activity type is needed later for
        // showCommitSuccessFragment.
        activity = (RegisterCertification_Activity) getActivity();
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        selectImageUtils = new SelectImageUtils(this);
        userInfo = app.getUserInfo();
        contentResolver = activity.getContentResolver();


        eqc_alert = view.findViewById(R.id.eqc_alert);

        licenceDate = view.findViewById(R.id.licenceDate);
        // With no input type and no focus, a tap does not raise the keyboard, and the click
        // listener set in initListener opens the date picker instead.
        licenceDate.setInputType(InputType.TYPE_NULL); //禁用输入法
        licenceDate.setFocusable(false);
        medicineLicenceDate = view.findViewById(R.id.medicineLicenceDate);
        medicineLicenceDate.setInputType(InputType.TYPE_NULL); //禁用输入法
        medicineLicenceDate.setFocusable(false);

        licenceView = view.findViewById(R.id.licenceView);
        medicineLicenceView = view.findViewById(R.id.medicinelicenceView);
        file3View = view.findViewById(R.id.file3View);
        file4View = view.findViewById(R.id.file4View);
        file5View = view.findViewById(R.id.file5View);
        file6View = view.findViewById(R.id.file6View);

        licenceFrame = view.findViewById(R.id.licenceFrame);
        medicinelicenceFrame = view.findViewById(R.id.medicinelicenceFrame);
        file3Frame = view.findViewById(R.id.file3Frame);
        file4Frame = view.findViewById(R.id.file4Frame);
        file5Frame = view.findViewById(R.id.file5Frame);
        file6Frame = view.findViewById(R.id.file6Frame);

        contractLy = view.findViewById(R.id.contractLy);

        // The contract layout shows only for usertype 1; every other value hides it with GONE so
        // it takes no space.
        if (userInfo.getUsertype() == 1) {
            contractLy.setVisibility(View.VISIBLE);
        } else {
            contractLy.setVisibility(View.GONE);
        }

        licenceLook = view.findViewById(R.id.licencelook);
        medicinelicenceLook = view.findViewById(R.id.medicinelicenceLook);

        registerLicence_commitBtn = view.findViewById(R.id.registerLicence_commitBtn);


        // Adapters come before listeners, and both need the view fields found above, so these two
        // calls must stay at the end.
        initAdapter();

        initListener();

    }

    /**
     * Restores what the user uploaded earlier: for each non-empty image key it loads the picture
     * and drops it into the matching slot, and it copies the two stored due dates into the date
     * fields.
     */
    @Override
    public void initData() {
        super.initData();
        try {
            // Every stored key is appended to this base. For key abc.jpg the request is the
            // serverurl string followed by certificate/user/abc.jpg.
            String basePicserverurl = mContext.getResources().getString(R.string.serverurl) + "certificate/user/";

            // A key that is null or empty skips the load, and that slot keeps its frame visible.
            String licenceKey = userInfo.getCompanycard();
            String validityUntil = userInfo.getCardduedate();
            // The server stores a long-term validity as 5000-12-31, and any date containing it is
            // shown as "长期". The commit handler maps "长期" back to 5000-12-31, so both places must
            // use the same date.
            if (validityUntil != null && validityUntil.contains("5000-12-31")) {
                //长期时间是5000-12-31
                validityUntil = "长期";
            }

            if ((!TextUtils.isEmpty(licenceKey))) {
                //读取网络地址
                String pictureUrl = basePicserverurl + licenceKey;
                // Glide's RESOURCE disk cache keeps the decoded image, and the photoframe drawable
                // is the placeholder and error image. The custom target below does not draw
                // either; it only handles a successful load.
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)  //加载成功之前占位图
                        .error(R.drawable.photoframe)    //加载错误之后的错误图
                        .dontAnimate();

                //缓存
                Glide.with(mContext).load(pictureUrl).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // A restored image fills the list, so the commit check on licenceImgList
                        // passes. licenceFile stays null, so the upload sends no new file for this
                        // slot unless the user picks one.
                        licenceImgList.add(resource);
                        licenceFrame.setVisibility(View.GONE);
                        licenceView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

            }

            // Skipped when the stored date is null or empty, so the field stays blank and the
            // commit handler will ask for it.
            if (!TextUtils.isEmpty(validityUntil)) {
                licenceDate.setText(validityUntil);
            }

            // The drug-licence date is copied as stored, with no 长期 mapping.
            String medicinelicenceKey = userInfo.getManagelicence();
            String validityUntil2 = userInfo.getManageduedate();
            // Same load as the business licence, filling the medicine slot. medLicenceFile stays
            // null until a new pick.
            if ((!TextUtils.isEmpty(medicinelicenceKey))) {
                //读取网络地址
                String pictureUrl = basePicserverurl + medicinelicenceKey;
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)  //加载成功之前占位图
                        .error(R.drawable.photoframe)    //加载错误之后的错误图
                        .dontAnimate();

                //缓存
                Glide.with(mContext).load(pictureUrl).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        medicinelicenceImgList.add(resource);
                        medicinelicenceFrame.setVisibility(View.GONE);
                        medicineLicenceView.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }

            // A non-empty stored date is shown as is. If the slot also holds an image, the commit
            // handler parses this text as yyyy-MM-dd.
            if (!TextUtils.isEmpty(validityUntil2)) {
                medicineLicenceDate.setText(validityUntil2);
            }


            // Slots 3 to 6 load the same way from their own UserBean keys, into file3 through
            // file6. None of them has a date field or a commit check.
            String file3Key = userInfo.getMedicalinstitutionlicensepath();
            if ((!TextUtils.isEmpty(file3Key))) {
                //读取网络地址
                String pictureUrl = basePicserverurl + file3Key;
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)  //加载成功之前占位图
                        .error(R.drawable.photoframe)    //加载错误之后的错误图
                        .dontAnimate();

                //缓存
                Glide.with(mContext).load(pictureUrl).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        file3ImgList.add(resource);
                        file3Frame.setVisibility(View.GONE);
                        file3View.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

            }

            // Slot 4 image key; an empty key leaves file4Frame visible.
            String file4Key = userInfo.getPaycontractpath();
            if ((!TextUtils.isEmpty(file4Key))) {
                //读取网络地址
                String pictureUrl = basePicserverurl + file4Key;
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)  //加载成功之前占位图
                        .error(R.drawable.photoframe)    //加载错误之后的错误图
                        .dontAnimate();

                //缓存
                Glide.with(mContext).load(pictureUrl).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        file4ImgList.add(resource);
                        file4Frame.setVisibility(View.GONE);
                        file4View.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

            }

            // Slot 5 image key; an empty key leaves file5Frame visible.
            String file5Key = userInfo.getLegalpersonbookpath();
            if ((!TextUtils.isEmpty(file5Key))) {
                //读取网络地址
                String pictureUrl = basePicserverurl + file5Key;
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)  //加载成功之前占位图
                        .error(R.drawable.photoframe)    //加载错误之后的错误图
                        .dontAnimate();

                //缓存
                Glide.with(mContext).load(pictureUrl).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        file5ImgList.add(resource);
                        file5Frame.setVisibility(View.GONE);
                        file5View.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

            }

            // Slot 6 image key; an empty key leaves file6Frame visible.
            String file6Key = userInfo.getBusinessmenidpic();
            if ((!TextUtils.isEmpty(file6Key))) {
                //读取网络地址
                String pictureUrl = basePicserverurl + file6Key;
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.photoframe)  //加载成功之前占位图
                        .error(R.drawable.photoframe)    //加载错误之后的错误图
                        .dontAnimate();

                //缓存
                Glide.with(mContext).load(pictureUrl).apply(options).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        file6ImgList.add(resource);
                        file6Frame.setVisibility(View.GONE);
                        file6View.getAdapter().notifyDataSetChanged();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });

            }


        } catch (Exception e) {
            // Any exception thrown while setting up the loads ends the remaining slots' setup and
            // is only printed. Loads already started still finish.
            e.printStackTrace();
        }


    }


    /**
     * 初始化照片展示列表
     */
    private void initAdapter() {

        //营业执照
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false) {
            // The layout manager is a subclass only to override this one method; direction and
            // reverse-layout are set in the constructor.
            @Override
            public boolean canScrollHorizontally() {
                //禁止水平滚动
                return false;
            }
        };

        licenceView.setLayoutManager(linearLayoutManager);

        // The adapter is given the list itself, not a copy, which is why later list changes show
        // after notifyDataSetChanged.
        ItemLicenceAdapter itemLicenceAdapter = new ItemLicenceAdapter(mContext, licenceImgList);
        itemLicenceAdapter.setItemLicenceListener(new ItemLicenceAdapter.ItemLicenceListener() {
            @Override
            public void onClickDelete(int position) {
                // Hides the keyboard first, in case a popup or edit text left it open.
                imm.hideSoftInputFromWindow(licenceView.getWindowToken(), 0);
                // The position comes from the adapter and indexes the same list. For a
                // single-image slot, deleting position 0 leaves size 0 and brings the frame back.
                licenceImgList.remove(position);
                // Clearing the File means the upload sends nothing new for this slot until another
                // image is picked.
                licenceFile = null;
                licenceView.getAdapter().notifyDataSetChanged();
                // Only an empty list restores the frame, so the add tap target reappears once the
                // last image is gone.
                if (licenceImgList.size() < 1) {
                    licenceFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                // Tapping an image shows it enlarged in a popup; deleting goes through
                // onClickDelete instead.
                showPhoto(drawable);
            }
        });
        licenceView.setAdapter(itemLicenceAdapter);

        //药品经营许可证
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                //禁止水平滚动
                return false;
            }
        };

        medicineLicenceView.setLayoutManager(linearLayoutManager2);

        // Medicine slot, built like the licence slot. Its delete handler clears medLicenceFile and
        // restores medicinelicenceFrame when the list empties.
        ItemLicenceAdapter itemLicenceAdapter2 = new ItemLicenceAdapter(mContext, medicinelicenceImgList);
        itemLicenceAdapter2.setItemLicenceListener(new ItemLicenceAdapter.ItemLicenceListener() {
            @Override
            public void onClickDelete(int position) {

                imm.hideSoftInputFromWindow(medicineLicenceView.getWindowToken(), 0);
                medicinelicenceImgList.remove(position);
                medLicenceFile = null;
                medicineLicenceView.getAdapter().notifyDataSetChanged();
                if (medicinelicenceImgList.size() < 1) {
                    medicinelicenceFrame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        medicineLicenceView.setAdapter(itemLicenceAdapter2);

        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                //禁止水平滚动
                return false;
            }
        };

        // Slots 3 to 6 repeat the same wiring with their own list, File field and frame. Only the
        // list and File differ per slot.
        file3View.setLayoutManager(linearLayoutManager3);

        ItemLicenceAdapter itemLicenceAdapter3 = new ItemLicenceAdapter(mContext, file3ImgList);
        itemLicenceAdapter3.setItemLicenceListener(new ItemLicenceAdapter.ItemLicenceListener() {
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(file3View.getWindowToken(), 0);
                // Removes the image at the adapter position and then clears file3, as in the
                // licence slot.
                file3ImgList.remove(position);
                file3 = null;
                file3View.getAdapter().notifyDataSetChanged();
                if (file3ImgList.size() < 1) {
                    file3Frame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        file3View.setAdapter(itemLicenceAdapter3);

        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                //禁止水平滚动
                return false;
            }
        };

        file4View.setLayoutManager(linearLayoutManager4);

        ItemLicenceAdapter itemLicenceAdapter4 = new ItemLicenceAdapter(mContext, file4ImgList);
        itemLicenceAdapter4.setItemLicenceListener(new ItemLicenceAdapter.ItemLicenceListener() {
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(file4View.getWindowToken(), 0);
                // Removes the image at the adapter position and then clears file4, as in the
                // licence slot.
                file4ImgList.remove(position);
                file4 = null;
                file4View.getAdapter().notifyDataSetChanged();
                if (file4ImgList.size() < 1) {
                    file4Frame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        file4View.setAdapter(itemLicenceAdapter4);

        LinearLayoutManager linearLayoutManager5 = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                //禁止水平滚动
                return false;
            }
        };

        file5View.setLayoutManager(linearLayoutManager5);

        ItemLicenceAdapter itemLicenceAdapter5 = new ItemLicenceAdapter(mContext, file5ImgList);
        itemLicenceAdapter5.setItemLicenceListener(new ItemLicenceAdapter.ItemLicenceListener() {
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(file5View.getWindowToken(), 0);
                // Removes the image at the adapter position and then clears file5, as in the
                // licence slot.
                file5ImgList.remove(position);
                file5 = null;
                file5View.getAdapter().notifyDataSetChanged();
                if (file5ImgList.size() < 1) {
                    file5Frame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        file5View.setAdapter(itemLicenceAdapter5);

        LinearLayoutManager linearLayoutManager6 = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                //禁止水平滚动
                return false;
            }
        };

        file6View.setLayoutManager(linearLayoutManager6);

        ItemLicenceAdapter itemLicenceAdapter6 = new ItemLicenceAdapter(mContext, file6ImgList);
        itemLicenceAdapter6.setItemLicenceListener(new ItemLicenceAdapter.ItemLicenceListener() {
            @Override
            public void onClickDelete(int position) {
                imm.hideSoftInputFromWindow(file6View.getWindowToken(), 0);
                // Removes the image at the adapter position and then clears file6, as in the
                // licence slot.
                file6ImgList.remove(position);
                file6 = null;
                file6View.getAdapter().notifyDataSetChanged();
                if (file6ImgList.size() < 1) {
                    file6Frame.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onClickItemView(Drawable drawable) {
                showPhoto(drawable);
            }
        });
        file6View.setAdapter(itemLicenceAdapter6);
    }


    /**
     * Wires every tap on this page: the six frames pass their slot constant to the photo popup,
     * the two look links open sample images, the two date fields open pickers, and the button runs
     * the commit checks.
     */
    private void initListener() {
        //选择营业执照
        licenceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The constant passed here reaches takePhotoIndex only when the user picks camera
                // or album in the popup. Dismissing the popup leaves the previous index.
                showSelectPhotoPopup(LICENCE_TAKEPHOTO);
            }
        });

        //选择药品经营许可证
        medicinelicenceFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showSelectPhotoPopup(MEDICINE_TAKEPHOTO);
            }
        });

        file3Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showSelectPhotoPopup(FILE3_TAKEPHOTO);
            }
        });
        file4Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showSelectPhotoPopup(FILE4_TAKEPHOTO);
            }
        });
        file5Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showSelectPhotoPopup(FILE5_TAKEPHOTO);
            }
        });
        file6Frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showSelectPhotoPopup(FILE6_TAKEPHOTO);
            }
        });

        //营业执照示例
        licenceLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Both sample popups show the same licencerequest text; only the image and title
                // differ.
                String licencerequest = mContext.getResources().getString(R.string.licencerequest);

                showExampleImage(R.drawable.photo_license, "营业执照示例图", licencerequest);
            }
        });

        //药品经营许可证示例
        medicinelicenceLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                String licencerequest = mContext.getResources().getString(R.string.licencerequest);
                showExampleImage(R.drawable.photo_medicinelicense, "药品经营许可证示例图", licencerequest);
            }
        });


        //执照有效期
        licenceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Months from Calendar are zero-based, so December arrives as 11. The picker is
                // opened at the last chosen date, or today before any choice.
                int year = ca_selectDay1.get(Calendar.YEAR);
                int month = ca_selectDay1.get(Calendar.MONTH);
                int day = ca_selectDay1.get(Calendar.DATE);

                // The licence picker passes true and handles changqi by writing 长期; the
                // drug-licence picker passes false and its changqi does nothing.
                TimeUtil.showDatePicker(activity, "day", year, month, day, true, new TimePickCallBack() {
                    @Override
                    public void time(Calendar selectedDay) {
                        // Keeping the chosen Calendar makes the next opening start from it. Text
                        // restored by initData does not update this Calendar.
                        ca_selectDay1 = selectedDay;
                        licenceDate.setText(dateFormat.format(selectedDay.getTime()));
                    }

                    @Override
                    public void changqi() {
                        // The commit handler turns any text containing 长期 into 5000-12-31,
                        // matching how initData shows that date.
                        licenceDate.setText("长期");
                    }
                });
            }
        });

        //经营许可有效期
        medicineLicenceDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                int year = ca_selectDay2.get(Calendar.YEAR);
                int month = ca_selectDay2.get(Calendar.MONTH);
                int day = ca_selectDay2.get(Calendar.DATE);

                // Same flow as the licence picker, with its own Calendar, so the two fields
                // remember separate dates.
                TimeUtil.showDatePicker(activity, "day", year, month, day, false, new TimePickCallBack() {
                    @Override
                    public void time(Calendar selectedDay) {
                        ca_selectDay2 = selectedDay;
                        medicineLicenceDate.setText(dateFormat.format(selectedDay.getTime()));
                    }

                    // Left empty, so this field only ever receives a concrete yyyy-MM-dd date from
                    // the picker.
                    @Override
                    public void changqi() {
                    }
                });
            }
        });


        //提交执照上传信息
        registerLicence_commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure with a toast; the
                // upload starts only if all pass.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // The licence slot is the only required image; slots 3 to 6 are never checked
                // here.
                if (licenceImgList.size() < 1) {
                    Toast.makeText(mContext, "请上传营业执照", Toast.LENGTH_SHORT).show();
                    return;
                }

                String licenceString = licenceDate.getText().toString();
                String medicineLicenceString = medicineLicenceDate.getText().toString();


                // setError marks the field as well as the toast.
                if (TextUtils.isEmpty(licenceString)) {
                    licenceDate.setError("营业执照效期不可为空");
                    Toast.makeText(mContext, "营业执照效期不可为空", Toast.LENGTH_SHORT).show();
                    return;
                }

                // This local shadows the field of the same name; the setters below write to this
                // object, which is then uploaded.
                UserBean userInfo = app.getUserInfo();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");


                try {
                    // Example: text 长期 becomes 5000-12-31, parses, and is stored as the card due
                    // date.
                    if (licenceString.contains("长期")) {
                        licenceString = "5000-12-31";
                    }

                    // The parsed Date is discarded; the parse only acts as a check. ParseException
                    // means the text does not start with a date in yyyy-MM-dd form.
                    simpleDateFormat.parse(licenceString);
                    // Written before the drug-licence checks, so a later failure there returns
                    // with this date already set on the object.
                    userInfo.setCardduedate(licenceString);
                } catch (ParseException e) {
                    licenceDate.setError("营业执照效期格式不正确");
                    Toast.makeText(mContext, "营业执照效期格式不正确", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The drug-licence date is required and checked only when that slot holds an
                // image; otherwise the manage due date is left as it was.
                if (medicinelicenceImgList.size() >= 1) {
                    if (TextUtils.isEmpty(medicineLicenceString)) {
                        medicineLicenceDate.setError("请填写经营许可证效期");
                        Toast.makeText(mContext, "请填写经营许可证效期", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        simpleDateFormat.parse(medicineLicenceString);
                    } catch (ParseException e) {
                        medicineLicenceDate.setError("许可证效期格式不正确");
                        Toast.makeText(mContext, "许可证效期格式不正确", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Stored as typed; no 长期 mapping happens for this field.
                    userInfo.setManageduedate(medicineLicenceString);
                }

                // Reached only after every check above has passed.
                updateRegisterInfo(userInfo);
            }
        });

    }


    /**
     * 修改认证基础信息
     */
    private void updateRegisterInfo(UserBean userInfo) {
        // The loading dialog opened here is closed by each of the three handler branches, so every
        // callback path must send a message.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        // All six File fields are passed as they stand; a slot filled only from the server, or
        // emptied by delete, passes null.
        HttpDataRequest.updateRegisterInfo(userInfo, licenceFile, medLicenceFile, file3, file4, file5, file6, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                Logger.i("response==" + result);
                // An empty body counts as failure with an empty message; it takes the same branch
                // as a rejected state.
                if (TextUtils.isEmpty(result)) {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "";
                    handler.sendMessage(message);
                    return;
                }
                JsonResultData data = JSON.parseObject(result, JsonResultData.class);
                int state = data.getState();
                // Only state 1 counts as success; any other state sends errmsg to the failure
                // branch for logging.
                if (state == 1) {
                    //上传成功
                    handler.sendEmptyMessage(0);
                } else {
                    //上传失败
                    Message message = new Message();
                    // Failure code 1 means the server answered but did not accept the data; code 2
                    // below is a request error.
                    message.what = 1;
                    message.obj = data.getErrmsg();
                    handler.sendMessage(message);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // The exception text travels in msg.obj and is logged by handleMessage before the
                // toast.
                e.printStackTrace();
                Message message = new Message();
                message.what = 2;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }
        });
    }


    /**
     * 大图展示照片
     */
    private void showPhoto(Drawable drawable) {
        // A fresh popup per tap, raised by navigationBarHeight so it clears the system navigation
        // bar.
        ImageShowPopup imageShowPopup = new ImageShowPopup(mContext);
        imageShowPopup.setImgDrawable(drawable);
        // Positioned relative to the eqc_alert anchor's window; same placement as the photo picker
        // popup.
        imageShowPopup.showAtLocation(eqc_alert, Gravity.BOTTOM, 0, navigationBarHeight);
    }

    /**
     * 展示示例图片
     *
     * @param imageId    图片ID
     * @param title      标题
     * @param exampleStr 显示文字
     */
    private void showExampleImage(int imageId, String title, String exampleStr) {
        // Sample popup shown with no bottom offset, unlike the photo popups.
        ImageExamplePopup examplePopup = new ImageExamplePopup(mContext);
        examplePopup.setContent(title, imageId, exampleStr);
        examplePopup.showAtLocation(eqc_alert, Gravity.BOTTOM, 0, 0);
        examplePopup.setClickListener(new ImageExamplePopup.OnItemClickListener() {
            @Override
            public void onImageClick() {
                ImageShowPopup imageShowPopup = new ImageShowPopup(mContext);
                // Tapping the sample reloads the same drawable resource by id and shows it full
                // size in a separate popup.
                Drawable drawableExample = mContext.getResources().getDrawable(imageId);

                imageShowPopup.setImgDrawable(drawableExample);
                imageShowPopup.showAtLocation(eqc_alert, Gravity.BOTTOM, 0, navigationBarHeight);
            }
        });
    }


    /**
     * Holds the slot for the image in flight, and addImagetoView reads it when the result arrives.
     * Its default 0 equals LICENCE_TAKEPHOTO.
     */
    int takePhotoIndex;
    /**
     * Slot ids 0 to 5; each case in addImagetoView handles one of them, and any other value adds
     * nothing.
     */
    private final int LICENCE_TAKEPHOTO = 0;//拍营业执照
    private final int MEDICINE_TAKEPHOTO = 1;//拍药品经营许可证
    private final int FILE3_TAKEPHOTO = 2;
    private final int FILE4_TAKEPHOTO = 3;
    private final int FILE5_TAKEPHOTO = 4;
    private final int FILE6_TAKEPHOTO = 5;


    /**
     * 选择图片
     */
    private void showSelectPhotoPopup(int index) {
        // Both choices record the slot first, then ask for the permissions their API level needs,
        // and open the camera or album only if every requested permission is granted.
        SelectPhotoPopup selectPhotoPopup = new SelectPhotoPopup(mContext, new SelectPhotoPopup.onSelectClickListener() {
            @Override
            public void takePhotoClick() throws IOException {
                takePhotoIndex = index;
                // API 21 to 29 ask for camera plus storage read and write.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    PermissionX.init(activity).permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectImageUtils.toCamera(activity, "registerLicence", false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    // Above API 29 the camera path also asks for ACCESS_MEDIA_LOCATION.
                    PermissionX.init(activity).permissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectImageUtils.toCamera(activity, "registerLicence", false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    // Below API 21 no runtime request is made and the camera opens at once.
                    selectImageUtils.toCamera(activity, "registerLicence", false);
                }
            }

            @Override
            public void selectPhotoClick() {
                takePhotoIndex = index;
                // The album path asks only for storage permissions on API 21 to 29.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    PermissionX.init(activity).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectImageUtils.toAlbum(activity, false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    PermissionX.init(activity).permissions(Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .explainReasonBeforeRequest()
                            .request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                    if (allGranted) {
                                        selectImageUtils.toAlbum(activity, false);
                                    } else {
                                        Toast.makeText(activity, "您拒绝了如下权限：" + deniedList, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                } else {
                    // On any API level the two branches above do not match, the album opens with
                    // no runtime request.
                    selectImageUtils.toAlbum(activity, false);

                }
            }
        });
        // Placed like the enlarged photo popup, raised by navigationBarHeight.
        selectPhotoPopup.showAtLocation(eqc_alert, Gravity.BOTTOM, 0, navigationBarHeight);

    }


    /**
     * Camera and album results come back here and go to SelectImageUtils, which reports through
     * pictureResult or failed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album screen never reaches dealImageData, so no slot is touched.
        if (resultCode == Activity.RESULT_OK) {
            // requestCode and data are passed on unchanged, so SelectImageUtils decides whether
            // the result was camera or album.
            selectImageUtils.dealImageData(activity, requestCode, resultCode, data);
        }
    }


    /**
     * Puts a picked image into the slot named by takePhotoIndex: it adds the drawable, remembers
     * the file for upload, hides the frame and refreshes the list.
     */
    private void addImagetoView(Drawable resource, File file) {
        // takePhotoIndex is set when the user taps camera or album, before any permission request.
        // The picked image therefore lands in the slot whose frame was tapped.
        switch (takePhotoIndex) {
            case LICENCE_TAKEPHOTO:
                //添加营业执照图片
                licenceImgList.add(resource);
                // Replaces any earlier file for this slot; only the last pick is uploaded.
                licenceFile = file;
                // With the frame hidden the slot cannot receive another image through the frame,
                // so a new pick normally follows a delete.
                licenceFrame.setVisibility(View.GONE);
                licenceView.getAdapter().notifyDataSetChanged();

                break;
            case MEDICINE_TAKEPHOTO:
                //拍药品经营许可证
                medicinelicenceImgList.add(resource);
                medLicenceFile = file;
                medicinelicenceFrame.setVisibility(View.GONE);
                // Same steps as the licence case, for the medicine slot and medLicenceFile.
                medicineLicenceView.getAdapter().notifyDataSetChanged();
                break;
            case FILE3_TAKEPHOTO:
                file3ImgList.add(resource);
                // From here slots 3 to 6 store their file the same way; nothing in the commit
                // checks reads them.
                file3 = file;
                file3Frame.setVisibility(View.GONE);
                file3View.getAdapter().notifyDataSetChanged();
                break;
            case FILE4_TAKEPHOTO:
                file4ImgList.add(resource);
                file4 = file;
                file4Frame.setVisibility(View.GONE);
                file4View.getAdapter().notifyDataSetChanged();
                break;
            case FILE5_TAKEPHOTO:
                file5ImgList.add(resource);
                file5 = file;
                file5Frame.setVisibility(View.GONE);
                file5View.getAdapter().notifyDataSetChanged();
                break;
            case FILE6_TAKEPHOTO:
                file6ImgList.add(resource);
                file6 = file;
                file6Frame.setVisibility(View.GONE);
                file6View.getAdapter().notifyDataSetChanged();
                break;
        }
    }


    /**
     * Wraps the returned Bitmap as a drawable so it fits the same Drawable lists as images loaded
     * from the server.
     */
    @Override
    public void pictureResult(Bitmap bmp, File file) {
        //获取到图片
        Drawable resource = new BitmapDrawable(bmp);
        addImagetoView(resource, file);
    }

    /**
     * Only a toast is shown; no slot, list or File field changes.
     */
    @Override
    public void failed() {
        Toast.makeText(mContext, "图片获取异常", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each field is non-null only while an image picked in this session sits in its slot; it is
     * set by addImagetoView and cleared by delete.
     */
    private File licenceFile;
    private File medLicenceFile;
    private File file3, file4, file5, file6;

    /**
     * Both start at the moment the fragment is created, so each picker first opens on today.
     */
    Calendar ca_selectDay1 = Calendar.getInstance();
    Calendar ca_selectDay2 = Calendar.getInstance();

    /**
     * The pickers write dates with this pattern and the commit check parses with the same pattern.
     * Example: 31 Dec 2030 is written as 2030-12-31.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * built the fragment. Codes: 0 success, 1 rejected or empty reply, 2 request error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success closes the loading dialog and asks the host activity to show its success
            // page.
            if (msg.what == 0) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                activity.showCommitSuccessFragment();
            } else if (msg.what == 1) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "上传信息失败，请重新提交", Toast.LENGTH_SHORT).show();
                Logger.e("error:" + msg.obj);
            } else if (msg.what == 2) {
                String str = (String) msg.obj;
                Logger.i(str);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "连接服务器出错，请重新上传", Toast.LENGTH_SHORT).show();
            }
        }
    };
}
