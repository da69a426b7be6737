/*
 * Collects one entry of free text, an optional second text, up to two images and up to three voice
 * recordings, then hands them back to the calling screen. Callers start it through open with
 * reqCode; the extras prefill the fields, and a non-null hint2 reveals the second field. Images
 * arrive through YishengSelectImageHelp and recordings through MyRecordViewHelp via callBack, and
 * both append to imgList or voiceList, which back the grid and list adapters. On confirm the lists
 * and trimmed texts are packed into a DataMode and saved in MemCacheUtil before RESULT_OK is set.
 */
package com.lanrazo.new_pedicure.activity.yishen.binan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnItemClickDelayed;
import com.lanrazo.new_pedicure.activity.base.HelpTitleView;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.help.YishengSelectImageHelp;
import com.lanrazo.new_pedicure.activity.yishen.help.YishengVoicePlayHelp;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.yisheng.R;
import com.io.rong.imkit.fragment.voice.MyRecordViewHelp;

import app.permission.PermissionRequest2;

import com.calrano.ImageLoader;

import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.MyAudioRecordManager;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.bean.MultiMedia;

public class HuanzheBinAnItemInputAct extends BaseActHelp {
    /**
     * Four-argument form: a non-null hint2 is what makes the second input field visible in
     * initView.
     */
    public static void open(BaseAct mActivity, String hint, String text, String hint2, String text2) {
        Intent intent = new Intent();
        intent.putExtra("hint", hint);
        intent.putExtra("text", text);
        intent.putExtra("hint2", hint2);
        intent.putExtra("text2", text2);
        BaseAct.open(mActivity, HuanzheBinAnItemInputAct.class, intent, reqCode);
    }

    /**
     * Two-argument form leaves hint2 unset, so the second field stays hidden and the returned
     * DataMode.text2 is null.
     */
    public static void open(BaseAct mActivity, String hint, String text) {
        Intent intent = new Intent();
        intent.putExtra("hint", hint);
        intent.putExtra("text", text);
        BaseAct.open(mActivity, HuanzheBinAnItemInputAct.class, intent, reqCode);
    }

    public static final int reqCode = 20234;
    /**
     * Microphone permission request built in initCam. addVoice calls request2 on it, and only its
     * success callback opens the recording panel.
     */
    PermissionRequest2 voice;
    /**
     * Shared by addImage and addCamer, so gallery and camera picks count against the same limit of
     * two.
     */
    private static final int maxImage = 2;
    /**
     * Checked only in addVoice, before the recording panel can be opened.
     */
    private static final int maxVoice = 3;
    private EditText editText;
    private EditText editText2;
    private GridView gridView;
    private CommonAdapter<String> imgAdapter;
    private ArrayList<String> imgList;
    private DataMode dataMode;
    private ListView listView;
    private CommonAdapter<VoiceMode> voiceAdapter;
    private ArrayList<VoiceMode> voiceList;
    private View voiceLayout;
    /**
     * Runs when MyRecordViewHelp finishes a recording. It wraps the file path and length into a
     * VoiceMode, refreshes the list and hides the panel, so each new recording needs another press
     * of the voice button.
     */
    MyAudioRecordManager.OnRecordCallBack callBack = new MyAudioRecordManager.OnRecordCallBack() {
        @Override
        public void onRecord(java.io.File file, int second) {
            VoiceMode mode = new VoiceMode();
            mode.path = file.getAbsolutePath();
            mode.time = second;

            voiceList.add(mode);
            voiceAdapter.notifyDataSetChanged();
            voiceLayout.setVisibility(View.GONE);
        }
    };
    private YishengSelectImageHelp yishengSelectImageHelp;

    public static class VoiceMode {
        public String path;
        public int time;
    }

    /**
     * The lists are assigned by reference from the activity's fields, so the saved DataMode points
     * at the same ArrayList objects the adapters display.
     */
    public static class DataMode {
        public ArrayList<VoiceMode> voiceList;
        public ArrayList<String> imgList;
        public String text;
        public String text2;
    }

    private static final String data_key = "HuanzheBinAnItemInputAct_save_data_key";

    /**
     * Casts whatever is stored under data_key. Callers should read it after this screen returns
     * RESULT_OK for reqCode.
     */
    public static DataMode getDataMode() {
        return (DataMode) MemCacheUtil.getData(data_key);
    }

    public static void saveData(DataMode dataMode) {
        MemCacheUtil.putData(data_key, dataMode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any voice clip started from this screen so playback does not continue after the
        // activity is gone.
        if (AudioPlayManager.getInstance().isPlaying()) {
            AudioPlayManager.getInstance().stopPlay();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.yisheng_yian_add_input;
    }

    @Override
    public void initView() {
        BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
        BaseAct.setBlackStateFont(mActivity);

        HelpTitleView titleView = new HelpTitleView(mActivity);
        titleView.imageViewTitleLeft.setOnClickListener(v -> {
            // The exit confirmation appears only if the first field, the image list or the voice
            // list has content; otherwise the screen closes at once.
            if (editText.getText().length() > 0 || imgList.size() > 0 || voiceList.size() > 0) {
                MessageDialogUtil.showMessageCenter(mActivity, "确定退出", "取消", "确定", new ProjMsgDialog.OnClick() {
                    @Override
                    public void onClick(ProjMsgDialog projMsgDialog, int position) {
                        // Only dialog position 3 closes the screen. Any other position leaves the
                        // entered data in place.
                        if (position == 3)
                            finish();
                    }
                });
            } else {
                finish();
            }

        });
        titleView.textViewRight.setOnClickListener(v -> {
            String text = editText.getText().toString().trim();

            dataMode = new DataMode();
            dataMode.voiceList = voiceList;
            dataMode.imgList = imgList;
            dataMode.text = text;

            // Visibility decides whether text2 is returned. For example, open(act, "h", "t") never
            // shows the second field, so text2 comes back null.
            if (editText2.getVisibility() == View.VISIBLE) {
                String text2 = editText2.getText().toString().trim();
                dataMode.text2 = text2;
            } else {
                dataMode.text2 = null;
            }
            // The result goes back through MemCacheUtil under data_key, not through the result
            // Intent. The caller reads it with getDataMode after receiving reqCode with RESULT_OK.
            saveData(dataMode);

            // Set after saveData so the caller finds the cached DataMode when it handles the
            // result.
            setResult(RESULT_OK);
            finish();
        });

        String hint = getIntent().getStringExtra("hint");
        String text = getIntent().getStringExtra("text");
        String hint2 = getIntent().getStringExtra("hint2");
        String text2 = getIntent().getStringExtra("text2");

        editText = (EditText) findViewById(R.id.input_et);
        editText2 = (EditText) findViewById(R.id.input_et2);
        // Null checks keep the layout's own hint and text when the caller passed nothing.
        if (hint != null) {
            editText.setHint(hint);
        }
        if (text != null) {
            editText.setText(text);
        }

        // The second field is shown only when a hint is supplied. A text2 passed without hint2 is
        // filled in but stays hidden, so it is later returned as null.
        if (hint2 != null) {
            editText2.setHint(hint2);
            editText2.setVisibility(View.VISIBLE);
        }
        if (text2 != null) {
            editText2.setText(text2);
        }

        voiceLayout = findViewById(R.id.voice_input_layout);
        // The panel starts hidden and becomes visible only after the microphone permission
        // succeeds.
        voiceLayout.setVisibility(View.GONE);

        gridView = (GridView) findViewById(R.id._gridview);
        listView = (ListView) findViewById(R.id._listview);

        // Both lists are created before the adapters that wrap them. Every later change must be
        // followed by notifyDataSetChanged on the matching adapter.
        imgList = new ArrayList<>();
        voiceList = new ArrayList<>();

        final View.OnClickListener imgItemDel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the row's path, set in convert. remove(path) drops the first equal
                // string, which is the only one because onSelect rejects duplicates.
                String path = (String) v.getTag();
                if (path != null) {
                    MessageDialogUtil.showMessageCenter(mActivity, "是否移除这张图片", "否", "是", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog projMsgDialog, int index) {
                            if (index == 3) {
                                imgList.remove(path);
                                imgAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }

            }
        };
        final View.OnClickListener voicePlay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the per-row YishengVoicePlayHelp set in the voice adapter's convert,
                // and it carries the file Uri and the two play/stop icons.
                YishengVoicePlayHelp helpData = (YishengVoicePlayHelp) v.getTag();
                if (helpData != null)
                    YishengVoicePlayHelp.play(mActivity, helpData.url, helpData.vStop, helpData.vPlay);
            }
        };
        final View.OnClickListener voiceItemDel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the VoiceMode itself, so removal is by object identity and is
                // unaffected by the row's position.
                final VoiceMode mode = (VoiceMode) v.getTag();

                if (mode != null) {
                    MessageDialogUtil.showMessageCenter(mActivity, "是否移除这条语音", "否", "是", new ProjMsgDialog.OnClick() {
                        @Override
                        public void onClick(ProjMsgDialog projMsgDialog, int index) {
                            if (index == 3) {
                                voiceList.remove(mode);
                                voiceAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        };

        imgAdapter = new CommonAdapter<String>(mActivity, imgList, R.layout.yisheng_yian_add_input_item_img) {
            @Override
            public void convert(CommViewHolder viewHolder, String path, int childPosition) {

                ImageView imageView = (ImageView) viewHolder.getView(R.id._image);
                ImageLoader.load(path, imageView);
                View view;
                view = viewHolder.getView(R.id._close);
                view.setTag(path);
                view.setOnClickListener(imgItemDel);
            }
        };
        gridView.setAdapter(imgAdapter);

        voiceAdapter = new CommonAdapter<VoiceMode>(mActivity, voiceList, R.layout.yisheng_yian_add_input_item_voice) {
            @Override
            public void convert(CommViewHolder viewHolder, VoiceMode mode, int childPosition) {
                View coverView = viewHolder.getView(R.id.yian_add_item_voice_layout);
                ImageView videoStop = (ImageView) viewHolder.getView(R.id._voice_play_end);
                ImageView videoPlay = (ImageView) viewHolder.getView(R.id._voice_play_start);
                TextView time = (TextView) viewHolder.getView(R.id._voice_time);

                View view;

                view = viewHolder.getView(R.id._close);
                view.setTag(mode);
                view.setOnClickListener(voiceItemDel);

                coverView.setOnClickListener(voicePlay);

                // Shows the recorded length in whole seconds, as passed to onRecord.
                time.setText(mode.time + "秒");
                // Row views are recycled, so the play helper is created once per cover view and
                // afterwards only its url is repointed to this row's file. Without that, a reused
                // row would keep the earlier recording's file.
                YishengVoicePlayHelp tag = (YishengVoicePlayHelp) coverView.getTag();
                if (tag == null)
                    coverView.setTag(new YishengVoicePlayHelp(new File(mode.path), videoStop, videoPlay));
                else {
                    tag.url = Uri.parse("file://" + mode.path);
                }
            }
        };

        listView.setAdapter(voiceAdapter);

        gridView.setOnItemClickListener(new OnItemClickDelayed() {
            @Override
            public void onItemClick(View v, int position) {
                YishengSelectImageHelp.showSelectImage(mActivity, imgList.get(position));
            }


        });

        // Must run before any voice click, because addVoice uses the voice request created here.
        initCam(mActivity);
        TextView voiceBtn = (TextView) findViewById(R.id.voice_input_btn);
        new MyRecordViewHelp(mActivity, voiceBtn, callBack);

        yishengSelectImageHelp = new YishengSelectImageHelp(new YishengSelectImageHelp.OnSelect() {
            @Override
            public void onSelect(ArrayList<MultiMedia> paths) {
                // Only the first selected item is used. An empty selection changes nothing.
                if (paths.size() > 0) {
                    // The prefix is applied before the duplicate check, so picking the same file
                    // twice compares equal. For example, choosing /sdcard/a.jpg again shows a
                    // toast, and the list keeps one entry.
                    String path = "file://" + paths.get(0).path;
                    if (imgList.contains(path)) {
                        LogUtil.showToast("该图片已经添加");
                    } else {
                        imgList.add(path);
                        imgAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, mActivity.getHandlerMsgKey());


        View photoView = findViewById(R.id.v_photo);
        View videoView = findViewById(R.id.v_camer);
        View voiceView = findViewById(R.id.v_voice);
        findViewById(R.id.v_wenzheng);

        photoView.setOnClickListener(v -> addImage());
        videoView.setOnClickListener(v -> addCamer());
        voiceView.setOnClickListener(v -> addVoice());
        findViewById(R.id.v_click).setOnClickListener(v -> hideInput());
        findViewById(R.id.voice_input_close).setOnClickListener(v -> voiceLayout.setVisibility(View.GONE));
    }

    private void initCam(BaseAct mActivity) {
        voice = PermissionRequest2.requestMicrophone(mActivity, new PermissionRequest2.PermissionCallback() {
            @Override
            public void success() {
                voiceLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void fail() {
                LogUtil.showToast("无录音权限");
            }
        });
        // Registers the request with the host activity so that permission results reach this
        // callback.
        mActivity.addRequestPermissions(voice);
    }

    private void addCamer() {
        // With two images already present, this check and the one in addImage both stop with a
        // toast before any picker opens.
        if (imgList.size() >= maxImage) {
            LogUtil.showToast("最多可以一次添加" + maxImage + "张图片");
            return;
        }
        yishengSelectImageHelp.selectImgaeByCamer(mActivity, null);

    }

    private void addVoice() {
        if (voiceList.size() >= maxVoice) {
            LogUtil.showToast("最多可以一次添加" + maxVoice + "条语音");
            return;
        }
        // Does not open the panel directly. The panel appears only in the permission success
        // callback.
        voice.request2();

    }

    private void addImage() {
        if (imgList.size() >= maxImage) {
            LogUtil.showToast("最多可以一次添加" + maxImage + "张图片");
            return;
        }
        // Results come back through the OnSelect callback built in initView, which applies the
        // duplicate check.
        yishengSelectImageHelp.selectImageByPhoto(mActivity, null, 1);
    }


}
