/*
 * Runs a rich-text article editor inside a WebView, where the user writes a title and an HTML
 * body, then publishes the article or saves it as a local draft. Toolbar clicks call formatting
 * commands on the WebEdit wrapper, and the editor reports style changes back through listener
 * callbacks that switch the matching toolbar icons on or off. Publishing, saving and leaving all
 * use the same path: a flag is set (isExit or isSave), getAllHTML is requested, and
 * onGetHtmlResponse decides what to do from those flags. Images are inserted as local file paths
 * and registered with ImageUploadManager, which swaps them for uploaded URLs before sending or
 * saving.
 */
package com.lanrazo.new_pedicure.activity.edit;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.rentarex.ZixunService;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.dialog.BottomZixunQuanxianDialog;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.dongtai.R;
import com.lanrazo.new_pedicure.mode.ShouYeSendZixun;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.ImageUploadManager;
import com.lanrazo.new_pedicure.viewhelp.CaogaoManager;
import com.rentarex.AbstractService;
import com.my.zssedit.ArticleEditorWebView;
import com.my.zssedit.CheckImageView;
import com.my.zssedit.DialogInputHref;
import com.my.zssedit.EditorConfig;
import com.my.zssedit.EditorUtil;
import com.my.zssedit.MediaType;
import com.my.zssedit.OnJsEditorStateChangedListener;
import com.my.zssedit.Utils;
import com.my.zssedit.WebEdit;

import app.permission.ImagePickerHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import me.nereo.multi_image_selector.bean.MultiMedia;

import org.json.JSONObject;

public class WebEditAct extends ProjBaseActivity implements OnJsEditorStateChangedListener {

    CheckImageView vH1;
    CheckImageView vIndex;
    CheckImageView vBold;
    CheckImageView vItalic;
    CheckImageView vUnderline;
    CheckImageView vBulleted;
    CheckImageView vBlock;
    CheckImageView vUrl;
    CheckImageView vLeft;
    CheckImageView vCenter;
    CheckImageView vRight;
    View vImage;
    View vUndo;
    View vRedo;

    private DialogInputHref dialogInputHref;

    private HashMap<String, CheckImageView> toggleMap;

    private WebEdit aiwoEditor;

    @Override
    public int getContextViewLayoutId() {
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the bottom
        // formatting toolbar is laid out above the keyboard instead of under it.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return R.layout.edit_web;
    }

    @Override
    public void initView() {
        super.initView();
        helpTitleView.setTitle("发图文");
        UmengHelp.event(mActivity, "发图文");
        helpTitleView.imageViewTitleLeft.setOnClickListener(view -> mActivity.onBackPressed());

        bottomZixunQuanxianDialog = new BottomZixunQuanxianDialog(mActivity);

        toggleMap = new HashMap<>();

        vH1 = findViewById(R.id.h1Iv);
        vIndex = findViewById(R.id.indexIv);
        vBold = findViewById(R.id.boldIv);
        vItalic = findViewById(R.id.italicIv);
        vUnderline = findViewById(R.id.underlineIv);
        vBulleted = findViewById(R.id.bulletedIv);
        vBlock = findViewById(R.id.quoteIv);
        vUrl = findViewById(R.id.urlIv);
        vLeft = findViewById(R.id.alignLeftIv);
        vCenter = findViewById(R.id.alignCenterIv);
        vRight = findViewById(R.id.alignRightIv);
        vImage = findViewById(R.id.uploadImageIv);
        vUndo = findViewById(R.id.undoIv);
        vRedo = findViewById(R.id.redoIv);
        dialogInputHref = new DialogInputHref(mActivity, new DialogInputHref.InputIml() {
            @Override
            public void onInput(Dialog dialog, EditText etTitle, EditText etAddress, boolean ifInser) {
                String title = etTitle.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                if (address.length() == 0) {
                    LogUtil.showToast("网址不能为空");
                    return;
                }
                if (title.length() == 0) {
                    title = address;
                }
                if (address.startsWith("http://") || address.startsWith("https://")) {
                    if (ifInser) {
                        aiwoEditor.updateLink(address, title);
                    } else {
                        aiwoEditor.insertLink(address, title);
                    }
                } else {
                    if (ifInser) {
                        aiwoEditor.updateLink("http://" + address, title);
                    } else {
                        aiwoEditor.insertLink("http://" + address, title);
                    }
                }
                dialog.cancel();
            }
        });

        // Opens the bottom sheet whose label helper later supplies the visibility and tags sent
        // with the article.
        findViewById(R.id.settingId).setOnClickListener(view -> {
            bottomZixunQuanxianDialog.showDialog(mActivity.newRootView);
        });

        vH1.setOnClickListener(view -> aiwoEditor.setH1());
        vBold.setOnClickListener(view -> aiwoEditor.bold());
        vItalic.setOnClickListener(view -> aiwoEditor.setItalic());
        vUnderline.setOnClickListener(view -> aiwoEditor.setUnderline());
        vBlock.setOnClickListener(view -> aiwoEditor.blockQuote());
        vIndex.setOnClickListener(view -> aiwoEditor.setOrderedList());
        vBulleted.setOnClickListener(view -> aiwoEditor.setUnorderedList());
        vLeft.setOnClickListener(view -> aiwoEditor.setJustifyLeft());
        vCenter.setOnClickListener(view -> aiwoEditor.setJustifyCenter());
        vRight.setOnClickListener(view -> aiwoEditor.setJustifyRight());
        vUndo.setOnClickListener(view -> aiwoEditor.undo());
        vRedo.setOnClickListener(view -> aiwoEditor.redo());

        selectImageHelp = new ImagePickerHelper(mActivity, 1, true) {
            @Override
            public void onRes(ArrayList img) {
                if (img == null || img.size() <= 0) {
                    return;
                }

                String path = "file://" + ((MultiMedia) img.get(0)).path;
                aiwoEditor.insertImage(path);
                uploadManager.addImage(path);
            }
        };

        vImage.setOnClickListener(view -> selectImageHelp.startSelect());
        // While the link icon is checked, the cursor is already inside a link, so the click does
        // nothing rather than open the dialog.
        vUrl.setOnClickListener(view -> {
            if (vUrl.isCheck()) {
                return;
            }

            dialogInputHref.showDialog();
        });

        // Keys are the style names the editor reports in onSelectionStyleChanged; both
        // "link-title" and "link" drive the same link icon. Names missing from the map are ignored
        // by setImageView.
        toggleMap.put("h1", vH1);
        toggleMap.put("bold", vBold);
        toggleMap.put("orderedList", vIndex);
        toggleMap.put("unorderedList", vBulleted);
        toggleMap.put("italic", vItalic);
        toggleMap.put("underline", vUnderline);
        toggleMap.put("link-title", vUrl);
        toggleMap.put("link", vUrl);
        toggleMap.put("blockquote", vBlock);
        toggleMap.put("justifyLeft", vLeft);
        toggleMap.put("justifyCenter", vCenter);
        toggleMap.put("justifyRight", vRight);

        toolbarLayout = findViewById(R.id.toolbarLayout);


        String oldTitle = getIntent().getStringExtra("oldTitle");
        String oldHtml = getIntent().getStringExtra("oldContent");
        // Only when the intent carries neither an old title nor old content does the saved draft
        // get loaded, so an article passed in for editing is never overwritten by the draft.
        if (!StringUtil.notNull(oldTitle) && !StringUtil.notNull(oldHtml)) {
            CaogaoManager.Mode mode = CaogaoManager.getChangTuwenCaogao(mActivity);
            if (mode != null) {
                oldTitle = mode.title;
                oldHtml = mode.text;
            }
        }

        String htmlEditor = Utils.getHtmlFromFile(mActivity,"editor.html");

        //config
        EditorConfig config = new EditorConfig.Builder()
                .baseUrl("file:///android_asset/")
                .htmlEditor(htmlEditor)
                .titleHint("标题（5-30个字）")
                .contentHint("开始您的创作吧")
                .oldTitle(oldTitle == null ? "" : oldTitle)
                .oldHtml(oldHtml == null ? "" : oldHtml)
                .build();

        // Must run after the config is built, because the old title and HTML travel in the config.
        // The activity itself is the state listener that receives every editor callback.
        aiwoEditor = new WebEdit((ArticleEditorWebView) findViewById(R.id.editorWebView), config, this );

        helpTitleView.textViewRight.setText("发表");
        helpTitleView.textViewRight.setVisibility(View.VISIBLE);
        helpTitleView.textViewRight.setOnClickListener(view -> {
            send();
        });

        uploadManager = new ImageUploadManager(mActivity);

        sendMode = new ShouYeSendZixun();
    }

    @Override
    public void onDomLoaded() {
        // The editor content is loaded only after the page reports its DOM ready, so the stored
        // title and HTML have fields to go into.
        aiwoEditor.load();
    }

    @Override
    public void onActionFinished() {

    }

    @Override
    public void onGetHtmlResponse(final Map<String, String> params) {
        HandlerUtil.post(() -> {
            String function = params.get("function");
            if (!StringUtil.notNull(function)) {
                if (isExit) {
                    finish();
                }
                return;
            }
            if (function.equals("getAllHTMLForCallback")) {
                final String title = params.get("title");
                final String html = params.get("content");
                String ids = params.get("images");
                // Back press: an empty article just closes. Otherwise the user is asked whether to
                // keep it; choosing save clears isExit and asks for the HTML again with isSave
                // set, while discarding clears the stored draft.
                if (isExit) {//返回键
                    if (!StringUtil.notNull(title) && !StringUtil.notNull(html)) {
                        finish();
                        return;
                    }

                    MessageDialogUtil.showMessageCenter(mActivity, "是否保存这次编辑?",
                            "不保存", "保存", new ProjMsgDialog.OnClick() {
                                @Override
                                public void onClick(ProjMsgDialog dialog, int code) {
                                    isExit = false;
                                    // 3: saving was chosen
                                    if (code == 3) {
                                        save();
                                    } else {
                                        CaogaoManager.clearChangTuwenCaogao(mActivity);
                                        finish();
                                    }
                                }
                            });

                    return;
                }
                // Draft save: when the editor lists image ids (separated by "|"), reSetUrl
                // rewrites the HTML with those ids before it is stored.
                if(isSave) {//保存草稿
                    if (StringUtil.notNull(ids)) {
                        String strs[] = ids.split("\\|");
                        CaogaoManager.saveChangTuwenCaogao(mActivity, title, uploadManager.reSetUrl(html, strs));
                    } else {
                        CaogaoManager.saveChangTuwenCaogao(mActivity, title, html);
                    }
                    finish();
                    return;
                }

                // Publish checks run in this order: title present, content present, content at
                // least 25 characters, title 5 to 30 characters. The 25-character limit is
                // measured on the raw HTML string, markup included; a body of "<p>hello</p>" is 12
                // characters and is rejected.
                if (!StringUtil.notNull(title)) {
                    LogUtil.showToast("请输入标题");
                    return;
                }

                if (!StringUtil.notNull(html)) {
                    LogUtil.showToast("请输入内容");
                    return;
                }

                if (html.length() < 25) {
                    LogUtil.showToast("内容不能少于25个字");
                    return;
                }

                if (title.length() < 5) {
                    LogUtil.showToast("标题不能少于5个字");
                    return;
                }

                if (title.length() > 30) {
                    LogUtil.showToast("标题不能超过30个字");
                    return;
                }
                showProgressDialog("正在发送中");

                // Encoding, image URL replacement and the network call run off the main thread.
                // Every UI update from here is posted back through HandlerUtil.
                BackgroundThreadUtil.execute(()->{
                    sendMode.title = title;

                    StringBuffer sb = new StringBuffer();
                    for(int i = 0; i < html.length(); i ++) {
                        sb.append(htmlEncode(html.charAt(i)));
                    }
                    sendMode.content = sb.toString();

                    if (StringUtil.notNull(ids)) {
                        String strs[] = ids.split("\\|");
                        // A null result from reSetUrl means at least one image could not be
                        // resolved, so sending stops and the progress dialog is closed before the
                        // toast.
                        if (uploadManager.reSetUrl(sendMode.content, strs, sendMode) == null) {
                            HandlerUtil.post(() -> {
                                hideProgressDialog();
                                LogUtil.showToast("图片未上传成功");
                            });
                            return;
                        }
                    }

                    sendMode.visibility = bottomZixunQuanxianDialog.dongtaiLabelHelp.visible;
                    sendMode.tags = bottomZixunQuanxianDialog.dongtaiLabelHelp.selectTags;

                    final BaseResponse req = ZixunService.sendH5Zixun(sendMode);
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            // success returns null when the request succeeded, or else an error
                            // message, with "网络错误" as the fallback. On success the screen closes,
                            // the draft is cleared and "Msg_send_success" is broadcast for other
                            // screens.
                            String err = AbstractService.success(req, "网络错误");
                            if (err == null) {
                                LogUtil.showToast("发送成功");
                                finish();
                                CaogaoManager.clearChangTuwenCaogao(mActivity);

                                HandlerUtil.sendRequest("Msg_send_success");
                            } else {
                                LogUtil.showToast(err);
                            }
                        }
                    });
                });
            } else if (isExit) {
                finish();
            }
        });
    }

    /**
     * Decodes a URL-encoded string as UTF-8 and returns an empty string for null input or an
     * unsupported encoding, so callers never receive null.
     */
    public static String getURLDecoderString(String str){
        String result = "";
        if (null == str) {
            return "";
        }
        try {
            result = URLDecoder.decode(str,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
        return result;
    }

    /**
     * Used on every character of the body HTML before it is put into sendMode.content.
     */
    private static String htmlEncode(char c) {
        switch (c) {
            case ' ':
                return " ";
            case '"':
                return "\"";
            case '&':
                return "&";
            case '<':
                return "<";
            case '>':
                return ">";
            default:
                return c + "";
        }
    }

    @Override
    public void onVideoPressInfoRequested(String ids) {

    }

    /**
     * A single shared task applies the latest style map to the toolbar. It reads the changeSet
     * field when it runs, not when it is posted, so a burst of changes ends with the icons
     * matching the newest map.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (changeSet != null && changeSet.size() > 0) {
                Set<String> keySet = changeSet.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    setImageView(key, changeSet.get(key));
                }
            }
        }
    };

    /**
     * Unknown style keys have no icon and are skipped without error.
     */
    private void setImageView(String key, boolean isOn) {
        CheckImageView iv = toggleMap.get(key);
        if (iv != null) {
            iv.setCheck(isOn);
        }
    }

    private Map<String, Boolean> changeSet;

    @Override
    public void onSelectionStyleChanged(Map<String, Boolean> changeSet) {
        // The map is stored, then handed to the main thread, because the icons can only be changed
        // there.
        this.changeSet = changeSet;
        HandlerUtil.post(runnable);
    }

    @Override
    public void onSelectionChanged(Map<String, String> changeSet){

    }

    @Override
    public void onMediaTapped(String id, MediaType type, JSONObject meta, String selectReset) {
    }

    @Override
    public void onMediaReplaced(String id) {
    }

    @Override
    public void onMediaRemoved(String id) {
    }

    @Override
    public void onLinkTapped(String url, String title) {
    }

    /**
     * Set on back press and cleared only when the save-or-discard dialog is answered. While it is
     * true, every HTML response is treated as a request to leave.
     */
    private boolean isExit = false;

    @Override
    public boolean onBackPressed() {
        isExit = true;
        if (aiwoEditor != null) {
            aiwoEditor.getAllHTML();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView editor after the base class has finished its own teardown.
        if (aiwoEditor != null) {
            aiwoEditor.destory();
        }
    }

    private View toolbarLayout;

    @Override
    public void onFocusIn(final String elementId) {
        if (elementId == null) {
            return;
        }

        // Focus in the title field hides the formatting toolbar and focus in the body shows it
        // again, because formatting applies only to the body. Other element ids leave the toolbar
        // unchanged.
        mActivity.runOnUiThread(() -> {
            if (elementId.equals("zss_field_title")) {
                EditorUtil.hideToolBar(toolbarLayout);
            } else if (elementId.equals("zss_field_content")) {

                EditorUtil.showToolBar(toolbarLayout);
            }
        });
    }

    /**
     * One instance is created in initView and filled with the title, encoded content, image data,
     * visibility and tags on the background thread just before the request.
     */
    private ShouYeSendZixun sendMode;

    /**
     * Saving and sending differ only in this flag; both then wait for onGetHtmlResponse.
     */
    private void save() {
        isSave = true;
        aiwoEditor.getAllHTML();
    }

    /**
     * Starts as true, so an HTML response that comes while neither sending nor leaving is treated
     * as a draft save.
     */
    private boolean isSave = true;

    private void send() {
        isSave = false;
        aiwoEditor.getAllHTML();
    }

    private ImagePickerHelper selectImageHelp;
    private ImageUploadManager uploadManager;

    private BottomZixunQuanxianDialog bottomZixunQuanxianDialog;

}
