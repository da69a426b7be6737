/*
 * Builds and manages one removable entry row of a record form, in image, text or voice mode. A
 * static factory inflates the row, leaves only one content area visible and fills in the saved
 * data; isImage, isText and isVoice later read the mode back from that visibility. Close buttons
 * ask for confirmation and then hand the row to OnRemoveListener, which owns taking it out of the
 * screen. The image close buttons first shift or clear the two image slots. Voice rows resolve a
 * local file, downloading a remote one in the background, and play it on tap. setShowMode turns
 * the row into a read-only display.
 */
package com.lanrazo.new_pedicure.activity.yishen.binan;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.StringUtil;
import com.comm.okhttp.OkHttpUtil;
import com.comm.util.MD5;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.yishen.help.YishengSelectImageHelp;
import com.lanrazo.new_pedicure.activity.yishen.help.YishengVoicePlayHelp;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.io.rong.imkit.fragment.UpMeidaUtil;
import com.lanrazo.new_pedicure.yisheng.R;

import com.calrano.ImageLoader;

import java.io.File;

public class HuanzheBinAnItemHelp {

    public View contextView;
    public View vLine;
    public TextView tvTitle;
    public ImageView imageView;
    public ImageView imageView2;
    public View vCloseText;
    public View vCloseImage1;
    public View vCloseImage2;
    public View vCloseVoice;
    public EditText etInput;

    public EditText etInput2;
    public View vImageLayout;
    public View vVoiceLayout;
    public View vVoicePlay;
    public ImageView vVoiceStop;
    public ImageView vVoiceStart;
    public TextView tvVoiceTime;

    /**
     * The image paths and voice fields mirror what the factory received and what the close buttons
     * later clear; isEmpty reads them to decide whether the row holds anything.
     */
    public String saveImagePath1;
    public String saveImagePath2;
    public File saveVoiceFile;
    public String saveVoiceFileUrl;
    public int saveVoiceTime;

    private final OnRemoveListener onRemoveListener;
    private final YishengVoicePlayHelp voicePlayHelp;

    public HuanzheBinAnItemHelp(Context context, ViewGroup lineRoot,OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        contextView = inflater.inflate(R.layout.yisheng_yian_add_item_child, lineRoot, false);
        vLine = contextView.findViewById(R.id.yian_xuxian_line);
        tvTitle = contextView.findViewById(R.id.yian_add_item_name);
        imageView = contextView.findViewById(R.id.yian_add_item_image);
        imageView2 = contextView.findViewById(R.id.yian_add_item_image2);
        vImageLayout = contextView.findViewById(R.id.yian_add_item_imagelayout);

        etInput = contextView.findViewById(R.id.yian_add_item_input);
        etInput2 = contextView.findViewById(R.id.yian_add_item_input2);

        vVoiceLayout = contextView.findViewById(R.id.yian_add_item_voice_layout);
        vVoiceStop = contextView.findViewById(R.id._voice_play_end);
        vVoiceStart = contextView.findViewById(R.id._voice_play_start);
        tvVoiceTime = contextView.findViewById(R.id.yian_add_item_voice_time);
        vVoicePlay = contextView.findViewById(R.id.yian_add_item_voice_play);

        vCloseText = contextView.findViewById(R.id._close_text);
        vCloseVoice = contextView.findViewById(R.id._close_voice);
        vCloseImage1 = contextView.findViewById(R.id._close_img1);
        vCloseImage2 = contextView.findViewById(R.id._close_img2);

        // The helper is only a holder for the stop and start icons and the current URI; playback
        // reads vStop and vPlay from it.
        voicePlayHelp = new YishengVoicePlayHelp(null, vVoiceStop, vVoiceStart);

        // Both the voice and text close buttons remove the whole row, and only when the
        // confirmation dialog reports value 3.
        vCloseVoice.setOnClickListener(v -> {
            MessageDialogUtil.showMessageCenter(context, "是否移除这条语音", "否", "是", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int value) {
                    if (value == 3) {
                        onRemoveListener.remove(HuanzheBinAnItemHelp.this);
                    }
                }
            });
        });
        vCloseText.setOnClickListener(v -> {
            MessageDialogUtil.showMessageCenter(context, "是否移除这段文字", "否", "是", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int value) {
                    if (value == 3) {
                        onRemoveListener.remove(HuanzheBinAnItemHelp.this);
                    }
                }
            });
        });
        // With two images, removing the first moves the second into slot one and hides slot two,
        // so the row keeps one image. With only one image, the slot is cleared and the whole row
        // goes to the remove listener. Example: paths A and B, close the first, and the row shows
        // B with saveImagePath1 set to B and saveImagePath2 null.
        vCloseImage1.setOnClickListener(v -> {
            MessageDialogUtil.showMessageCenter(context, "是否移除这张图片", "否", "是", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int value) {
                    if (value == 3) {
                        if (saveImagePath2 != null) {
                            // the second image moves into the first slot
                            saveImagePath1 = saveImagePath2;
                            ImageLoader.load(saveImagePath2, imageView);
                            saveImagePath2 = null;
                            imageView2.setVisibility(View.GONE);
                            vCloseImage2.setVisibility(View.GONE);
                        } else {
                            saveImagePath1 = null;
                            imageView.setVisibility(View.GONE);
                            onRemoveListener.remove(HuanzheBinAnItemHelp.this);
                        }
                    }
                }
            });
        });

        // Clearing the second slot never removes the row, because the first image is still there.
        vCloseImage2.setOnClickListener(v -> {
            MessageDialogUtil.showMessageCenter(context, "是否移除这张图片", "否", "是", new ProjMsgDialog.OnClick() {
                @Override
                public void onClick(ProjMsgDialog dialog, int value) {
                    if (value == 3) {
                        {
                            saveImagePath2 = null;
                            imageView2.setVisibility(View.GONE);
                            vCloseImage2.setVisibility(View.GONE);
                        }
                    }
                }
            });
        });

        // Each image opens the selection helper with the path saved for that slot, which may be
        // null after a removal.
        imageView.setOnClickListener(v -> {
            YishengSelectImageHelp.showSelectImage(context, saveImagePath1);
        });
        imageView2.setOnClickListener(v -> {
            YishengSelectImageHelp.showSelectImage(context, saveImagePath2);
        });

        vVoicePlay.setOnClickListener(v -> {
            if (saveVoiceFile != null) {
                voicePlayHelp.url = Uri.parse("file://" + saveVoiceFile.getAbsolutePath());
                YishengVoicePlayHelp.play(context, voicePlayHelp.url, voicePlayHelp.vStop, voicePlayHelp.vPlay);
            }
        });
    }

    /**
     * A null path hides its image view. For the second slot, the close button is hidden too,
     * because the image-one close handler assumes slot two is shown only when saveImagePath2 is
     * non-null. Paths are stored unchanged, so both null leaves isEmpty true.
     */
    public static HuanzheBinAnItemHelp getByImage(Context context, String title, ViewGroup lineRoot,
                                                  String image1, String image2,OnRemoveListener onRemoveListener) {
        HuanzheBinAnItemHelp info = new HuanzheBinAnItemHelp(context, lineRoot,onRemoveListener);
        info.tvTitle.setText(title);
        info.etInput.setVisibility(View.GONE);
        info.vImageLayout.setVisibility(View.VISIBLE);
        info.vVoiceLayout.setVisibility(View.GONE);
        if (image1 != null) {
            ImageLoader.load(image1, info.imageView);
        } else {
            info.imageView.setVisibility(View.GONE);
        }
        if (image2 != null) {
            ImageLoader.load(image2, info.imageView2);
        } else {
            info.imageView2.setVisibility(View.GONE);
            info.vCloseImage2.setVisibility(View.GONE);
        }
        info.saveImagePath1 = image1;
        info.saveImagePath2 = image2;
        return info;
    }

    /**
     * Single-input text row. The text is filled in only when StringUtil.notNull accepts it, so
     * otherwise the hint shows.
     */
    public static HuanzheBinAnItemHelp getByText(Context context, String title, ViewGroup lineRoot,
                                                 String hint, String text,OnRemoveListener onRemoveListener) {
        HuanzheBinAnItemHelp info = new HuanzheBinAnItemHelp(context, lineRoot,onRemoveListener);
        info.tvTitle.setText(title);
        info.etInput.setVisibility(View.VISIBLE);
        info.etInput.setHint(hint);
        info.vImageLayout.setVisibility(View.GONE);
        info.vVoiceLayout.setVisibility(View.GONE);
        if (StringUtil.notNull(text)) info.etInput.setText(text);
        return info;
    }

    /**
     * Two-input text row. Each input gets its hint and, when non-null, its text. isText still
     * looks only at the first input's visibility.
     */
    public static HuanzheBinAnItemHelp getByText(Context context, String title, ViewGroup lineRoot,
                                                 String hint, String text, String hint2, String text2,OnRemoveListener onRemoveListener) {
        HuanzheBinAnItemHelp info = new HuanzheBinAnItemHelp(context, lineRoot,onRemoveListener);
        info.tvTitle.setText(title);
        info.vImageLayout.setVisibility(View.GONE);
        info.vVoiceLayout.setVisibility(View.GONE);

        info.etInput.setVisibility(View.VISIBLE);
        info.etInput.setHint(hint);
        if (text != null) info.etInput.setText(text);

        info.etInput2.setVisibility(View.VISIBLE);
        info.etInput2.setHint(hint2);
        if (text2 != null) info.etInput2.setText(text2);

        return info;
    }

    public static HuanzheBinAnItemHelp getByVoice(Context context, String title, ViewGroup lineRoot,
                                                  String voiceSavePathOrUrl, int voiceTime,OnRemoveListener onRemoveListener) {
        HuanzheBinAnItemHelp info = new HuanzheBinAnItemHelp(context, lineRoot,onRemoveListener);
        info.tvTitle.setText(title);
        info.etInput.setVisibility(View.GONE);
        info.vImageLayout.setVisibility(View.GONE);
        info.vVoiceLayout.setVisibility(View.VISIBLE);

        info.saveVoiceFileUrl = voiceSavePathOrUrl;
        File file;
        if (voiceSavePathOrUrl.startsWith("http")) {//网络路径
            file = new File(UpMeidaUtil.getVoicePath() + MD5.getMD5(voiceSavePathOrUrl));
            if (!file.exists()) {
                // The download runs on a new thread with no callback, only when the cached file is
                // missing, and the row is returned without waiting for it.
                new Thread(() -> {
                    OkHttpUtil.download(voiceSavePathOrUrl, file, null);
                }).start();
            }
        } else {
            if (voiceSavePathOrUrl.startsWith("file://")) {
                file = new File(voiceSavePathOrUrl.substring(7));
            } else {
                file = new File(voiceSavePathOrUrl);
            }
        }
        // The duration is shown with a 秒 (seconds) suffix, so 12 becomes "12秒". The file is also
        // kept as the voice layout's tag.
        info.vVoiceLayout.setTag(file);
        info.tvVoiceTime.setText(voiceTime + "秒");
        info.saveVoiceTime = voiceTime;
        info.saveVoiceFile = file;
        return info;
    }

    /**
     * True only when there are no image paths, no voice file or URL, and the first input is blank
     * after trimming. Voice rows always have a file, so they are never empty.
     */
    public boolean isEmpty() {
        return saveImagePath1 == null
                && saveImagePath2 == null
                && saveVoiceFile == null && saveVoiceFileUrl == null && etInput.getText().toString().trim().length() == 0;
    }

    /**
     * The mode checks read the visibility the factories set, so they need no separate type field.
     */
    public boolean isImage() {
        return vImageLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isText() {
        return etInput.getVisibility() == View.VISIBLE;
    }

    public boolean isVoice() {
        return vVoiceLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Turns the row into a read-only display: all close buttons are hidden, both inputs are
     * disabled with a transparent background, and only the title colour changes.
     */
    public void setShowMode(int nameColor) {
        tvTitle.setTextColor(nameColor);

        vCloseText.setVisibility(View.GONE);
        vCloseImage1.setVisibility(View.GONE);
        vCloseImage2.setVisibility(View.GONE);
        vCloseVoice.setVisibility(View.GONE);
        etInput.setEnabled(false);
        etInput.setBackgroundResource(R.drawable.transpant_bg);
        etInput2.setEnabled(false);
        etInput2.setBackgroundResource(R.drawable.transpant_bg);
    }

    /**
     * Receives the row to take out. The row does not detach its own view.
     */
    public interface OnRemoveListener {
        void remove(HuanzheBinAnItemHelp help);
    }
}
