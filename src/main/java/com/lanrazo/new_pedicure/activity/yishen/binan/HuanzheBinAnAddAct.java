/*
 * Activity screen that builds and submits a record made of patient fields plus three sections of
 * entries (listZhengZhuang, listYijv, listChufang), each entry a HuanzheBinAnItemHelp holding
 * text, image or voice content. It starts in edit mode when the cached object named by the "data"
 * extra is a ModeSendYian, or fills in patient fields from a ModeHuanzheList. New entries come
 * back from HuanzheBinAnItemInputAct through onActivityResult, and flushList redraws all three
 * sections from the lists. On send, send validates the fields, checkUp collects local file paths,
 * and showUpdateDialog uploads them through UpFileHelp, starting two and one more per completion.
 * sendServer then turns the lists into a ModeSendYian, mapping local paths to uploaded URLs
 * through upResMap, and posts it from a background thread.
 */
package com.lanrazo.new_pedicure.activity.yishen.binan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.mywidget.NumberProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.comm.androidutil.DialogUtil;
import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.dialog.DateSelectDialogHelp;
import com.comm.util.BackgroundThreadUtil;
import com.comm.util.SimpleDateFormatUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.binan.HuanzheBinAnItemInputAct.VoiceMode;
import com.lanrazo.new_pedicure.activity.yishen.help.UpFileHelp;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeHuanzheList;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSendYian;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSendYian.YianItem;
import com.lanrazo.new_pedicure.activity.yishen.mode.ModeSendYian.YianType;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomDateSelectDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.yisheng.R;
import com.my.widget.SexWidget;
import com.rentarex.YishengService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于添加就诊
 */
public class HuanzheBinAnAddAct extends BaseActHelp {

    ScrollView scrollView;
    HelpTitleView helpTitleView;

    EditText etName, etAge, etBingming;
    TextView tvTime;
    SexWidget sexWidget;

    /**
     * Created lazily on the first tap of the time field and reused afterwards, so its picker
     * settings are applied only once.
     */
    BottomDateSelectDialog dateSelectDialogHelp;

    LinearLayout layoutZhengZhuang;
    View vAddZhengZhuang;//添加症状
    LinearLayout layoutYijv;
    View vAddYiJv;//添加依据
    LinearLayout layoutChufang;
    View vAddChufang;//添加处方

    /**
     * The first entry of each section; the add buttons of two sections read its text,
     * onActivityResult writes into it, and in edit mode the saved desc or first prescription text
     * is loaded into it.
     */
    HuanzheBinAnItemHelp firstItemZhengzhuang;
    HuanzheBinAnItemHelp firstItemYiju;
    HuanzheBinAnItemHelp firstItemChufang;

    /**
     * Each list owns the entries of one section in display order; flushList rebuilds the matching
     * layout from it, so a list change only becomes visible after flushList runs.
     */
    ArrayList<HuanzheBinAnItemHelp> listZhengZhuang;
    ArrayList<HuanzheBinAnItemHelp> listYijv;
    ArrayList<HuanzheBinAnItemHelp> listChufang;

    /**
     * Set only when the screen was opened with a ModeSendYian; its presence makes isEdit true,
     * sendServer passes it to setSendData, and after a successful send it receives the new values
     * through setData.
     */
    private ModeSendYian modeDataYian;//参与编辑的数据实体
    /**
     * Set only when opened with a ModeHuanzheList; its fields prefill the form and its patientid
     * is copied into the request in sendServer.
     */
    private ModeHuanzheList fromHuanzhe;//用于填入数据
    private String userid;
    /**
     * Local paths (not starting with "http") gathered by checkUp for one send attempt; uploads
     * pick them by index, so its size is the total the progress dialog counts to.
     */
    private final ArrayList<String> upFileList = new ArrayList<>();
    /**
     * Maps each media path to its remote URL: paths already starting with "http" map to
     * themselves, uploaded ones get the URL from the upload callback. It is never cleared, so a
     * path uploaded in an earlier attempt is skipped by upFile on a retry.
     */
    private final HashMap<String, String> upResMap = new HashMap<>();
    /**
     * Maps each local path to type_image or type_voice, passed to UpFileHelp.upFile as the file
     * type; rebuilt on every send.
     */
    private final HashMap<String, String> upMapType = new HashMap<>();

    /**
     * Built fresh on each send, filled with patient fields in send and with the three sections in
     * sendServer.
     */
    private ModeSendYian modeSendYian;

    private boolean isEdit = false;

    /**
     * Request code this screen is opened with, so the opener can recognise the RESULT_OK set after
     * a successful send.
     */
    public static final int reqCode = 2101;

    /**
     * The model is not put into the intent; it is stored in MemCacheUtil under a fixed key and
     * only the key travels as the "data" extra, which initView resolves and checks by type. A
     * later open with the same key replaces the cached object.
     */
    public static void open(BaseAct mActivity, ModeHuanzheList mode) {
        Intent intent = new Intent();
        MemCacheUtil.putData("data_HuanzheBinAnAddAct_mode_ModeHuanzheList", mode);// 缓存
        intent.putExtra("data", "data_HuanzheBinAnAddAct_mode_ModeHuanzheList");
        BaseAct.open(mActivity, HuanzheBinAnAddAct.class, intent, reqCode);
    }


    /**
     * Edit-mode entry point: the cached ModeSendYian makes initView set isEdit and load the saved
     * content.
     */
    public static void open(BaseAct mActivity, ModeSendYian mode) {
        Intent intent = new Intent();
        MemCacheUtil.putData("data_HuanzheBinAnAddAct_mode", mode);// 缓存
        intent.putExtra("data", "data_HuanzheBinAnAddAct_mode");
        BaseAct.open(mActivity, HuanzheBinAnAddAct.class, intent, reqCode);
    }

    /**
     * Given to every entry; removing from all three lists is harmless because ArrayList.remove
     * does nothing for a list that lacks the item, then flushList renumbers the remaining entries.
     */
    HuanzheBinAnItemHelp.OnRemoveListener remove = new HuanzheBinAnItemHelp.OnRemoveListener() {
        @Override
        public void remove(HuanzheBinAnItemHelp item) {
            listZhengZhuang.remove(item);
            listYijv.remove(item);
            listChufang.remove(item);
            flushList();
        }
    };

    /**
     * The clicked view's tag carries the entry to delete; a view without a tag is ignored.
     */
    private final View.OnClickListener delClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HuanzheBinAnItemHelp item = (HuanzheBinAnItemHelp) view.getTag();
            if (item == null) {
                return;
            }
            if (item.isEmpty()) {
                removeItem(item);
                return;
            }
            removeItem(item);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_yian_add;
    }

    @Override
    public void initView() {

        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);
        BaseAct.setBlackStateFont(mActivity);
        helpTitleView = new HelpTitleView(mActivity);

        // 模式是新建还是修改
        isEdit = false;
        // The extra is only a key into MemCacheUtil; the cached object's runtime type picks the
        // mode: ModeSendYian means edit, ModeHuanzheList means a new record for a known patient,
        // and anything else or no extra leaves a blank new record.
        String modeName = getIntent().getStringExtra("data");
        if (modeName != null) {
            Object tod = MemCacheUtil.getData(modeName);
            if (tod instanceof ModeSendYian) {
                modeDataYian = (ModeSendYian) MemCacheUtil.getData(modeName);
                if (modeDataYian != null) {
                    isEdit = true;
                }

            } else if (tod instanceof ModeHuanzheList) {
                fromHuanzhe = (ModeHuanzheList) tod;
            }
        }

        // Title and analytics event both follow the mode chosen above.
        if (isEdit) {
            helpTitleView.setTitle("\u7f16\u8f91\u75c5\u6848");
            UmengHelp.event(mActivity, "\u7f16\u8f91\u75c5\u6848");
        } else {
            helpTitleView.setTitle("\u6dfb\u52a0\u65b0\u75c5\u6848");
            UmengHelp.event(mActivity, "\u6dfb\u52a0\u65b0\u75c5\u6848");
        }

        // The back arrow only asks for confirmation; finish runs only when the dialog reports
        // button id 3.
        helpTitleView.imageViewTitleLeft.setOnClickListener(v -> {
            MessageDialogUtil.showMessageCenter(mActivity, "\u662f\u5426\u9000\u51fa", "\u5426", "\u662f", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog v, int id) {
                    if (id == 3) {
                        finish();
                    }
                }
            });

        });

        scrollView = findViewById(R.id.scrollview);
        // The right text of the title bar is the submit action.
        helpTitleView.textViewRight.setOnClickListener(v -> send());

        sexWidget = findViewById(R.id.sexwidget);
        etName = findViewById(R.id.binan_add_tv_name);
        etAge = findViewById(R.id.binan_add_tv_age);
        etBingming = findViewById(R.id.binan_add_tv_bingming);
        tvTime = findViewById(R.id.binan_add_tv_time);

        // The keyboard is hidden first so it does not cover the bottom date dialog.
        tvTime.setOnClickListener(v -> {
            hideInput();
            showDateSelectDialog();
        });

        //症状
        layoutZhengZhuang = (LinearLayout) findViewById(R.id.layout_add_zhengzhuang);
        vAddZhengZhuang = findViewById(R.id.v_add_zhengzhuang);
        //依据
        layoutYijv = (LinearLayout) findViewById(R.id.layout_add_yiju);
        vAddYiJv = findViewById(R.id.v_add_yiju);
        //处方
        layoutChufang = (LinearLayout) findViewById(R.id.layout_add_chufang);
        vAddChufang = findViewById(R.id.v_add_chufang);

        // Each list starts with one empty text entry; getZhengZhuang and getYiju read list.get(0)
        // as the section's desc, so the first entry is always the text entry created here unless
        // removed.
        listZhengZhuang = new ArrayList<>();
        listYijv = new ArrayList<>();
        listChufang = new ArrayList<>();

        firstItemZhengzhuang = HuanzheBinAnItemHelp.getByText(mActivity,
                titleZhengZhuang,
                layoutZhengZhuang,
                hintZhengZhuang,
                "", remove);
        listZhengZhuang.add(firstItemZhengzhuang);

        firstItemYiju = HuanzheBinAnItemHelp.getByText(mActivity,
                titleYijv,
                layoutYijv,
                hintYijv,
                "", remove);
        listYijv.add(firstItemYiju);

        // The first prescription entry has two text fields, content and a second hint field,
        // matching etInput and etInput2.
        firstItemChufang = HuanzheBinAnItemHelp.getByText(mActivity,
                titleChufang,
                layoutChufang,
                hintChufang,
                "",
                hintChufangYongliang,
                "", remove);
        listChufang.add(firstItemChufang);

        // Two add buttons pass the first entry's current text to the input screen, so its result
        // overwrites that text; the prescription button passes empty values because its result
        // either fills an empty first entry or appends a new one.
        vAddZhengZhuang.setOnClickListener(v -> showAddDialog(titleZhengZhuang, hintZhengZhuang, firstItemZhengzhuang.etInput.getText().toString(), layoutZhengZhuang, listZhengZhuang));
        vAddYiJv.setOnClickListener(v -> showAddDialog(titleYijv, hintYijv, firstItemYiju.etInput.getText().toString(), layoutYijv, listYijv));
        vAddChufang.setOnClickListener(v -> showAddDialog(titleChufang, hintChufang, "", hintChufangYongliang, "", layoutChufang, listChufang));

        // Saved desc goes into the first entry and each saved item in others becomes an extra
        // entry after it, in saved order.
        if (modeDataYian != null) {
            YianType yiju = modeDataYian.diagnosis;
            YianType zhengzhuang = modeDataYian.symptom;
            if (zhengzhuang != null) {
                loadItem(titleZhengZhuang, layoutZhengZhuang, zhengzhuang.others, listZhengZhuang);
                firstItemZhengzhuang.etInput.setText(zhengzhuang.desc);
            }
            if (yiju != null) {
                loadItem(titleYijv, layoutYijv, yiju.others, listYijv);
                firstItemYiju.etInput.setText(yiju.desc);
            }

            // Decides whether the first saved prescription fills the first entry. With no others,
            // its dosage and duration fill it; if its first other is text, that item's context[0]
            // and context[1] fill it; both cases start the loop at index 1 so it is not loaded
            // twice. Otherwise, for example an image first, index0 is 0 and every prescription
            // becomes extra entries, leaving the first entry empty.
            ArrayList<ModeSendYian.YianType> listChufangData = modeDataYian.prescription;
            if (listChufangData != null && listChufangData.size() > 0) {
                int index0 = 1;
                YianType type = modeDataYian.prescription.get(0);
                if (type.others == null || type.others.size() == 0) {
                    index0 = 1;
                    firstItemChufang.etInput.setText(type.dosage);
                    firstItemChufang.etInput2.setText(type.duration);
                } else if (type.others.get(0).type.equals(type_txt)) {
                    index0 = 1;
                    if (type.others.get(0).context != null && type.others.get(0).context.size() > 0) {
                        firstItemChufang.etInput.setText(type.others.get(0).context.get(0));
                        if (type.others.get(0).context.size() > 1) {
                            firstItemChufang.etInput2.setText(type.others.get(0).context.get(1));
                        }
                    }
                } else {
                    index0 = 0;
                }

                for (int i = index0; i < listChufangData.size(); i++) {
                    YianType itemi = listChufangData.get(i);
                    loadItem(titleChufang, layoutChufang, itemi.others, listChufang);
                }
            }

            // Month and day are formatted without zero padding, so month 3 shows as 3, not 03.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy\u5e74M\u6708d\u65e5");
            Date date = new Date(modeDataYian.seeTime);
            String timeStr = format1.format(date);
            tvTime.setText(timeStr);
            // The tag keeps the epoch millis as a Long, which send casts back; a null tag there
            // means no time was chosen.
            tvTime.setTag(modeDataYian.seeTime);
            sexWidget.setValue(modeDataYian.gender);
            etAge.setText(modeDataYian.age + "");
            etBingming.setText(modeDataYian.diseaseName);
            etName.setText(modeDataYian.realname);
            // In edit mode only the name is locked; age and sex stay editable.
            etName.setEnabled(false);
        } else {
            // A record for an existing patient locks name, age and sex to that patient's values.
            if (fromHuanzhe != null) {
                etName.setText(fromHuanzhe.realname);
                etName.setEnabled(false);
                etAge.setText(fromHuanzhe.age + "");
                etAge.setEnabled(false);
                sexWidget.setValue(fromHuanzhe.gender);
                sexWidget.setEnabled(false);
            }


        }

        // flushList clears each layout and re-adds its entries with titles and separators, so the
        // loaded entries appear only after this call.
        flushList();
    }

    /**
     * Remember which section the pending input screen was opened for; onActivityResult compares
     * layoutTemp by identity and adds image and voice entries to listTemp under tempTitle.
     */
    LinearLayout layoutTemp;
    String tempTitle;
    ArrayList<HuanzheBinAnItemHelp> listTemp;

    /**
     * Same effect as the remove listener: the entry leaves whichever list holds it, then every
     * section is redrawn.
     */
    private void removeItem(HuanzheBinAnItemHelp item) {
        listChufang.remove(item);
        listYijv.remove(item);
        listZhengZhuang.remove(item);
        flushList();

    }

    /**
     * Turns saved items into entries by type: an image item gives one image entry with one or two
     * paths (the second null when absent), a text item gives a text entry with value2 "" when only
     * one string exists, and a voice item gives a voice entry with item.second as its duration.
     * Items with null or empty context, or another type, are skipped.
     */
    public void loadItem(String title, ViewGroup viewGroup, ArrayList<ModeSendYian.YianItem> list, ArrayList<HuanzheBinAnItemHelp> resList) {
        if (list != null && list.size() > 0) {
            for (YianItem item : list) {
                if (item.type.equals(type_image)) {
                    if (item.context != null && item.context.size() > 0) {
                        if (item.context.size() > 1) {
                            resList.add(HuanzheBinAnItemHelp.getByImage(mActivity,
                                    title,
                                    viewGroup,
                                    item.context.get(0),
                                    item.context.get(1), remove));
                        } else {
                            resList.add(HuanzheBinAnItemHelp.getByImage(mActivity,
                                    title,
                                    viewGroup,
                                    item.context.get(0),
                                    null, remove));
                        }
                    }
                } else if (item.type.equals(type_txt)) {
                    if (item.context != null && item.context.size() > 0) {
                        String value1 = item.context.get(0);
                        String value2 = "";
                        if (item.context.size() > 1) {
                            value2 = item.context.get(1);
                        }
                        resList.add(HuanzheBinAnItemHelp.getByText(mActivity, title, viewGroup, value1, value2, remove));
                    }
                } else if (item.type.equals(type_voice)) {
                    if (item.context != null && item.context.size() > 0) {
                        resList.add(HuanzheBinAnItemHelp.getByVoice(mActivity,
                                title,
                                viewGroup,
                                item.context.get(0),
                                item.second, remove));
                    }
                }
            }
        }
    }

    /**
     * Hint texts for the input fields, passed both to the entries and to the input screen.
     */
    public static final String hintZhengZhuang = "\u8bf7\u8f93\u5165\u75c7\u72b6";
    public static final String hintYijv = "\u8bf7\u8f93\u5165\u8bca\u65ad\u4f9d\u636e";
    public static final String hintChufang = "\u8bf7\u8f93\u5165\u5904\u65b9\u5185\u5bb9";
    public static final String hintChufangYongliang = "\u8bf7\u8f93\u5165\u7528\u6cd5\u7528\u91cf";

    /**
     * Section titles; flushList appends "(n)" to them when a section has more than one entry.
     */
    public static final String titleZhengZhuang = "\u54a8\u8be2\u75c7\u72b6";
    public static final String titleYijv = "\u8bca\u65ad\u4f9d\u636e";
    public static final String titleChufang = "\u5904\u65b9\u53ca\u7528\u836f";

    /**
     * One-field variant used by two sections: stores the target section, then opens the input
     * screen with the hint and current value.
     */
    private void showAddDialog(String tempTitle, String hint, String value, LinearLayout layoutTemp, ArrayList<HuanzheBinAnItemHelp> listTemp) {
        this.layoutTemp = layoutTemp;
        this.listTemp = listTemp;
        this.tempTitle = tempTitle;
        HuanzheBinAnItemInputAct.open(mActivity, hint, value);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reqCode is the request code the input screen returns with. Its data is fetched from
        // HuanzheBinAnItemInputAct.getDataMode, not from the intent.
        if (resultCode == Activity.RESULT_OK && requestCode == HuanzheBinAnItemInputAct.reqCode) {
            // Nothing is added when the input screen returns no data.
            HuanzheBinAnItemInputAct.DataMode dataMode = HuanzheBinAnItemInputAct.getDataMode();
            if (dataMode != null) {
                String text = dataMode.text;

                // For the prescription section, text only lands in the first entry if both its
                // fields are empty; otherwise a new text entry with a visible close button is
                // appended. For example, with the first entry already filled, the result becomes
                // entry (2) after flushList.
                if (layoutTemp == layoutChufang) {
                    String text2 = dataMode.text2;
                    // Text is used only when at least one of the two returned strings is
                    // non-empty.
                    if (StringUtil.notNull(text) || StringUtil.notNull(text2)) {
                        HuanzheBinAnItemHelp itemText = listChufang.get(0);
                        if (itemText.etInput.getText().toString().length() == 0
                                && itemText.etInput2.getText().toString().length() == 0) {
                            itemText.etInput.setText(text);
                            itemText.etInput2.setText(text2);
                        } else {
                            itemText = HuanzheBinAnItemHelp.getByText(mActivity, titleChufang, layoutChufang, hintChufang, text, hintChufangYongliang, text2, remove);
                            itemText.vCloseText.setVisibility(View.VISIBLE);
                            listChufang.add(itemText);
                        }
                    }

                } else if (layoutTemp == layoutYijv) {
                    firstItemYiju.etInput.setText(text);
                } else if (layoutTemp == layoutZhengZhuang) {
                    firstItemZhengzhuang.etInput.setText(text);
                }

                // Only the first two image paths are used, and both go into one image entry.
                if (dataMode.imgList != null && dataMode.imgList.size() > 0) {
                    String img0 = dataMode.imgList.get(0);
                    String img1 = null;
                    if (dataMode.imgList.size() > 1) {
                        img1 = dataMode.imgList.get(1);
                    }
                    HuanzheBinAnItemHelp itemImg = HuanzheBinAnItemHelp.getByImage(mActivity,
                            tempTitle, layoutTemp, img0, img1, remove);
                    listTemp.add(itemImg);
                }
                // Each returned recording becomes its own voice entry.
                if (dataMode.voiceList != null && dataMode.voiceList.size() > 0) {
                    for (VoiceMode mode : dataMode.voiceList) {
                        HuanzheBinAnItemHelp itemImg = HuanzheBinAnItemHelp.getByVoice(mActivity, tempTitle, layoutTemp, mode.path, mode.time, remove);
                        listTemp.add(itemImg);
                    }
                }

                flushList();

                // After 500 ms the view is scrolled to the position saved in onPause plus the
                // height the content grew. For example, saved scrollY 300 with height 2000 growing
                // to 2400 scrolls to 700, keeping the earlier content at the same place on screen.
                HandlerUtil.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        int scrollViewHeight = scrollView.getChildAt(0).getHeight();
                        scrollView.scrollTo(scrollX, scrollY + scrollViewHeight - saveHeight);
                    }
                }, 500);
            }
        }
    }


    /**
     * -1 until the first onPause; opening the input screen pauses this one, so the values are set
     * before its result arrives.
     */
    int scrollX = -1,
            scrollY = -1,
            saveHeight = -1;

    /**
     * Saves scroll offsets and content height before leaving, for the delayed scroll in
     * onActivityResult.
     */
    @Override
    public void onPause() {
        super.onPause();
        scrollX = scrollView.getScrollX();
        scrollY = scrollView.getScrollY();
        saveHeight = scrollView.getChildAt(0).getHeight();
    }

    /**
     * Rebuilds one section's layout from its list. Size 0 leaves the layout empty and vAdd
     * untouched; size 1 shows the plain title without a separator; size 3 shows title(1),
     * title(2), title(3) with separators under the first two only.
     */
    private void flushList(String title, LinearLayout layout, ArrayList<HuanzheBinAnItemHelp> list, View vAdd) {
        layout.removeAllViews();
        int size = list.size();
        if (size == 0) {

        } else {
            vAdd.setVisibility(View.VISIBLE);
            HuanzheBinAnItemHelp item0 = list.get(0);
            if (size == 1) {
                layout.addView(item0.contextView);
                item0.tvTitle.setText(title);
                item0.vLine.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < size - 1; i++) {
                    item0 = list.get(i);
                    item0.vLine.setVisibility(View.VISIBLE);
                    item0.tvTitle.setText(title + "(" + (i + 1) + ")");
                    layout.addView(item0.contextView);
                }
                item0 = list.get(size - 1);
                item0.vLine.setVisibility(View.GONE);
                item0.tvTitle.setText(title + "(" + size + ")");
                layout.addView(item0.contextView);
            }
        }
    }


    /**
     * Redraws every section, so callers need not know which list changed.
     */
    private void flushList() {
        flushList(titleChufang, layoutChufang, listChufang, vAddChufang);
        flushList(titleZhengZhuang, layoutZhengZhuang, listZhengZhuang, vAddZhengZhuang);
        flushList(titleYijv, layoutYijv, listYijv, vAddYiJv);
    }

    /**
     * Configured once: the year wheel does not wrap and the minimum year is set through
     * setMinYearSize.
     */
    private void showDateSelectDialog() {
        if (dateSelectDialogHelp == null) {
            dateSelectDialogHelp = new BottomDateSelectDialog(mActivity, 0, 0);
            dateSelectDialogHelp.setDateSelectCallback(callback);
            dateSelectDialogHelp.getNumberPickerY().setWrapSelectorWheel(false);
            dateSelectDialogHelp.setMinYearSize(1990);
        }
        // Shown inside the activity's newRootView each time the time field is tapped.
        dateSelectDialogHelp.showDialog(mActivity.newRootView);

    }

    /**
     * Shows the picked date through getString and stores its epoch millis as a Long tag; the long
     * from getTime is boxed to Long, which send casts back.
     */
    private final DateSelectDialogHelp.DateSelectCallback callback = new DateSelectDialogHelp.DateSelectCallback() {

        @Override
        public void select(int Y, int M, int D) {
            String starttime = getString(Y, M, D);
            tvTime.setText(starttime);
            tvTime.setTag(SimpleDateFormatUtil.getYMD(Y, M, D).getTime());
        }
    };

    /**
     * Validation runs in a fixed order and the first failure shows its toast and returns, so the
     * user sees one message at a time.
     */
    private void send() {
        modeSendYian = new ModeSendYian();
        String realname = etName.getText().toString().trim();
        String ageStr = etAge.getText().toString().trim();
        if (!checkInput("\u8bf7\u8f93\u5165\u59d3\u540d", realname)) {
            return;
        }
        if (!checkInput("\u8bf7\u8f93\u5165\u5e74\u9f84", ageStr)) {
            return;
        }
        // Non-numeric age text, such as "3a", makes parseInt throw and stops the send with a
        // toast.
        int age;
        try {
            age = Integer.parseInt(ageStr);
        } catch (Exception e) {
            LogUtil.showToast("\u5e74\u9f84\u8f93\u5165\u4e86\u975e\u6cd5\u5185\u5bb9");
            return;
        }

        // A null Boolean means no sex is selected yet.
        Boolean gender = sexWidget.getCheck();
        if (gender == null) {
            LogUtil.showToast("\u8bf7\u9009\u62e9\u6027\u522b");
            return;
        }
        Long seeTime = (Long) tvTime.getTag();
        if (seeTime == null) {
            LogUtil.showToast("\u8bf7\u9009\u62e9\u5c31\u8bca\u65f6\u95f4");
            return;
        }

        String diseaseName = etBingming.getText().toString().trim();

        if (!checkInput("\u8bf7\u8f93\u5165\u75c5\u540d", diseaseName)) {
            return;
        }

        // Each section needs at least one non-empty entry, which also guarantees the lists are
        // non-empty when sendServer reads list.get(0).
        boolean zhengzhuang = false,
                yiju = false,
                chufang = false,
                chufangYongliang = false;

        for (HuanzheBinAnItemHelp item : listZhengZhuang) {
            if (!item.isEmpty()) {
                zhengzhuang = true;
                break;
            }
        }
        if (!zhengzhuang) {
            LogUtil.showToast("\u8bf7\u5b8c\u5584\u54a8\u8be2\u75c7\u72b6");
            return;
        }

        for (HuanzheBinAnItemHelp item : listYijv) {
            if (!item.isEmpty()) {
                yiju = true;
                break;
            }
        }

        if (!yiju) {
            LogUtil.showToast("\u8bf7\u5b8c\u5584\u8bca\u65ad\u4f9d\u636e");
            return;
        }

        // In the prescription section, a text entry whose second field is filled while the first
        // is empty fails the send, with the same toast as an empty section.
        for (HuanzheBinAnItemHelp item : listChufang) {
            if (!item.isEmpty()) {
                chufang = true;
                if (item.isText()) {
                    String text2 = item.etInput2.getText().toString().trim();
                    if (text2.length() > 0) {
                        String text = item.etInput.getText().toString().trim();
                        if (text.length() == 0) {
                            chufangYongliang = true;
                            break;
                        }
                    }
                }

            }
        }

        if (!chufang) {
            LogUtil.showToast("\u8bf7\u5b8c\u5584\u5904\u65b9\u5185\u5bb9");
            return;
        }

        if (chufangYongliang) {
            LogUtil.showToast("\u8bf7\u5b8c\u5584\u5904\u65b9\u5185\u5bb9");
            return;
        }

        // upMapType and upFileList are rebuilt for this attempt, while upResMap keeps URLs from
        // earlier attempts.
        upMapType.clear();

        upFileList.clear();
        checkUp(listZhengZhuang);
        checkUp(listYijv);
        checkUp(listChufang);

        // Patient fields are set now; the three sections are converted in sendServer, after
        // uploads have filled upResMap.
        modeSendYian.age = age;
        modeSendYian.diseaseName = diseaseName;
        modeSendYian.gender = gender;
        modeSendYian.realname = realname;
        modeSendYian.seeTime = seeTime;

        // With local files present, sendServer runs from the upload callback once all are done;
        // otherwise it runs at once.
        if (upFileList.size() > 0) {
            showUpdateDialog(upFileList.size());
        } else {
            sendServer();
        }
    }

    /**
     * Reached directly from send or from the upload callback after the last upload, so upResMap
     * holds a URL for every collected path when the sections are converted here.
     */
    private void sendServer() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.cancel();
        }

        showProgressDialog("\u6b63\u5728\u63d0\u4ea4\u6570\u636e");

        modeSendYian.prescription = getChufang(listChufang, upResMap);
        modeSendYian.symptom = getZhengZhuang(listZhengZhuang, upResMap);
        modeSendYian.diagnosis = getYiju(listYijv, upResMap);

        // In edit mode the original record is passed to setSendData before the request goes out.
        if (modeDataYian != null) {
            modeSendYian.setSendData(modeDataYian);
        }

        if (fromHuanzhe != null) {
            modeSendYian.patientId = fromHuanzhe.patientid;
        }

        // The network call runs off the current thread; the result handling is posted back through
        // HandlerUtil, where the dialog and toasts are updated.
        BackgroundThreadUtil.execute(() -> {
            BaseResponse baseResponse = YishengService.sendYian(modeSendYian);
            HandlerUtil.post(() -> {
                hideProgressDialog();
                // errcode 0 is success: RESULT_OK lets the opener refresh, and in edit mode the
                // cached original receives the sent values through setData.
                if (baseResponse.errcode == 0) {
                    setResult(Activity.RESULT_OK);
                    if (isEdit) {
                        modeDataYian.setData(modeSendYian);
                        LogUtil.showToast("\u4fee\u6539\u6210\u529f");
                    } else {
                        LogUtil.showToast("\u6dfb\u52a0\u6210\u529f");
                    }
                    finish();
                } else if (baseResponse.errmsg != null) {
                    LogUtil.showToast(baseResponse.errmsg);
                } else {
                    LogUtil.showToast("\u7f51\u7edc\u5f02\u5e38");
                }
            });
        });
    }

    /**
     * Callers pass trimmed text, so whitespace-only input also fails with msg as the toast.
     */
    private boolean checkInput(String msg, String input) {
        if (input == null || input.length() == 0) {
            LogUtil.showToast(msg);
            return false;
        }
        return true;
    }

    /**
     * Paths starting with "http" are already remote and map to themselves in upResMap; any other
     * image or voice path is queued in upFileList with its type. Text entries add nothing.
     */
    private void checkUp(ArrayList<HuanzheBinAnItemHelp> list) {
        for (HuanzheBinAnItemHelp item : list) {
            if (item.isImage()) {
                if (item.saveImagePath1 != null) {
                    if (!item.saveImagePath1.startsWith("http")) {
                        upFileList.add(item.saveImagePath1);
                        upMapType.put(item.saveImagePath1, type_image);
                    } else {
                        upResMap.put(item.saveImagePath1, item.saveImagePath1);
                    }
                }
                if (item.saveImagePath2 != null) {
                    if (!item.saveImagePath2.startsWith("http")) {
                        upMapType.put(item.saveImagePath2, type_image);
                        upFileList.add(item.saveImagePath2);
                    } else {
                        upResMap.put(item.saveImagePath2, item.saveImagePath2);
                    }
                }
            } else if (item.isVoice()) {
                if (item.saveVoiceFileUrl != null) {
                    if (!item.saveVoiceFileUrl.startsWith("http")) {
                        upMapType.put(item.saveVoiceFileUrl, type_voice);
                        upFileList.add(item.saveVoiceFileUrl);
                    } else {
                        upResMap.put(item.saveVoiceFileUrl, item.saveVoiceFileUrl);
                    }
                }
            }
        }
    }

    /**
     * These type strings are compared against saved items in loadItem and written into new items
     * in the get methods.
     */
    public static final String type_image = "image";
    public static final String type_voice = "voice";
    public static final String type_txt = "text";


    /**
     * Each entry becomes its own YianType holding one child: trimmed content and second field for
     * text, the mapped URL plus saveVoiceTime for voice, and one or two mapped image URLs
     * otherwise. An entry whose YianItem.get returns null yields no YianType and is dropped.
     */
    public static ArrayList<YianType> getChufang(ArrayList<HuanzheBinAnItemHelp> list, HashMap<String, String> map) {
        ArrayList<YianType> res = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            YianType item = new ModeSendYian.YianType();
            item.others = new ArrayList<>();
            HuanzheBinAnItemHelp chufang = list.get(i);
            if (chufang.isText()) {
                YianItem child = YianItem.get(type_txt,
                        chufang.etInput.getText().toString().trim(),
                        chufang.etInput2.getText().toString().trim()
                );
                if (child != null) {
                    item.others.add(child);
                }
            } else if (chufang.isVoice()) {
                YianItem child = YianItem.get(type_voice,
                        map.get(chufang.saveVoiceFileUrl)
                );
                if (child != null) {
                    child.second = chufang.saveVoiceTime;
                    item.others.add(child);
                }
            } else {
                String saveImagePath2 = null;
                if (chufang.saveImagePath2 != null) {
                    saveImagePath2 = map.get(chufang.saveImagePath2);
                }
                YianItem child = YianItem.get(type_image,
                        map.get(chufang.saveImagePath1),
                        saveImagePath2
                );
                if (child != null) {
                    item.others.add(child);
                }
            }

            if (item.others.size() > 0) {
                res.add(item);
            }
        }
        return res;
    }

    /**
     * The first entry's untrimmed text becomes desc and every later entry is a voice item or, for
     * any other kind, an image item with mapped URLs. The list must be non-empty; send's checks
     * ensure that.
     */
    public static YianType getYiju(ArrayList<HuanzheBinAnItemHelp> list, HashMap<String, String> map) {
        YianType type = new ModeSendYian.YianType();
        type.desc = list.get(0).etInput.getText().toString();
        if (list.size() > 1) {
            type.others = new ArrayList<>();

            for (int i = 1; i < list.size(); i++) {
                HuanzheBinAnItemHelp itemi = list.get(i);
                if (itemi.isVoice()) {
                    YianItem item = YianItem.get(type_voice, map.get(itemi.saveVoiceFileUrl));
                    if (item != null) {
                        item.second = itemi.saveVoiceTime;
                        type.others.add(item);
                    }
                } else {
                    YianItem item = YianItem.get(type_image, map.get(itemi.saveImagePath1), itemi.saveImagePath2 != null ? map.get(itemi.saveImagePath2) : null);
                    if (item != null) {
                        type.others.add(item);
                    }
                }
            }
        }
        return type;
    }

    /**
     * Same construction as getYiju, applied to listZhengZhuang.
     */
    public static YianType getZhengZhuang(ArrayList<HuanzheBinAnItemHelp> list, HashMap<String, String> map) {
        YianType type = new ModeSendYian.YianType();
        type.desc = list.get(0).etInput.getText().toString();
        if (list.size() > 1) {
            type.others = new ArrayList<>();

            for (int i = 1; i < list.size(); i++) {
                HuanzheBinAnItemHelp itemi = list.get(i);
                if (itemi.isVoice()) {
                    YianItem item = YianItem.get(type_voice, map.get(itemi.saveVoiceFileUrl));
                    if (item != null) {
                        item.second = itemi.saveVoiceTime;
                        type.others.add(item);
                    }
                } else {
                    YianItem item = YianItem.get(type_image, map.get(itemi.saveImagePath1), itemi.saveImagePath2 != null ? map.get(itemi.saveImagePath2) : null);
                    if (item != null) {
                        type.others.add(item);
                    }
                }
            }

        }
        return type;
    }

    private UpFileHelp.UpFileCallback upFileCallback;

    /**
     * Each result stores its URL; unless cancelled, the success count and progress advance, the
     * last success calls sendServer, and any other success starts the next index from indexUp.
     * With allSize 3, indices 0 and 1 start first; the first success starts 2, the second finds
     * indexUp 3 and starts nothing, and the third sends.
     */
    private void initUpFileCallback() {
        upFileCallback = new UpFileHelp.UpFileCallback() {
            @Override
            public void callRes(String path, String url) {
                upResMap.put(path, url);
                if (!isCancel) {
                    int size = successSize.addAndGet(1);

                    tvProMsg.setText("\u5df2\u4e0a\u4f20:" + size + "/" + allSize);
                    mProgress.setProgress(size);
                    if (size == allSize) {
                        sendServer();
                    } else {
                        int index1 = indexUp.addAndGet(1);
                        if (index1 < allSize) {
                            upFile(index1);
                        }
                    }
                }
            }
        };
    }

    /**
     * A path already mapped to an "http" URL is reported straight to the callback without a new
     * upload.
     */
    private void upFile(int index) {
        String key = upFileList.get(index);
        if (upResMap.get(key) != null && upResMap.get(key).startsWith("http")) {
            upFileCallback.callRes(key, upResMap.get(key));
        } else {
            UpFileHelp.upFile(userid, key, false, upMapType.get(key), upFileCallback);
        }
    }

    /**
     * Upload progress state, reset by showUpdateDialog for each attempt; isCancel is set by the
     * dialog's cancel button and stops the callback from counting or starting further uploads.
     */
    private int allSize = 1;
    private AtomicInteger successSize = null;
    private AtomicInteger indexUp = null;
    private boolean isCancel = false;
    private TextView tvProMsg;
    private NumberProgressBar mProgress;
    private AlertDialog alertDialog;

    /**
     * Resets counters and the cancel flag, builds the progress dialog with a cancel button and a
     * max of allSize, then starts the first uploads.
     */
    public void showUpdateDialog(int allSize) {

        initUpFileCallback();
        userid = LoginUserData.getLoginUUID(mActivity);

        this.allSize = allSize;
        this.successSize = new AtomicInteger(0);
        this.indexUp = new AtomicInteger(0);
        isCancel = false;
        AlertDialog.Builder builder = DialogUtil.createAlertDialog(mActivity,
                "\u6b63\u5728\u4e0a\u4f20", null,
                "\u53d6\u6d88\u53d1\u9001", null,
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isCancel = true;
                    }
                });

        final View view = LayoutInflater.from(mActivity).inflate(R.layout.progress, null);
        mProgress = (NumberProgressBar) view.findViewById(R.id.progress);
        mProgress.setMax(this.allSize);
        tvProMsg = (TextView) view.findViewById(R.id.tv_msg);
        tvProMsg.setText("\u5df2\u4e0a\u4f20:" + successSize.get() + "/" + this.allSize);
        builder.setView(view);

        alertDialog = builder.create();
        alertDialog.show();

        // With two or more files, indices 0 and 1 start together and indexUp ends at 1; a single
        // file starts only index 0.
        if (this.allSize > 1) {
            upFile(0);
            int index1 = indexUp.addAndGet(1);
            if (index1 < this.allSize) {
                upFile(index1);
            }
        } else {
            upFile(0);
        }
    }

    ///////////////////////////////////  使用editText 的提示语 ////////////////////////////////
    private void showAddDialog(String tempTitle, String hint, String value, String hint2, String value2, LinearLayout layoutTemp, ArrayList<HuanzheBinAnItemHelp> listTemp) {
        this.layoutTemp = layoutTemp;
        this.listTemp = listTemp;
        this.tempTitle = tempTitle;
        // Two-field variant used by the prescription section: stores the target section, then
        // opens the input screen with both hints and values.
        HuanzheBinAnItemInputAct.open(mActivity, hint, value, hint2, value2);
    }

    /**
     * Joins year, month and day with the fixed unit strings between them, numbers unpadded,
     * matching the format used when loading a saved time.
     */
    public String getString(int y, int m, int d) {
        return StringUtil.addString(y + "\u5e74", m + "", "\u6708", d + "", "\u65e5");
    }


}
