/*
 * Extends the conversation fragment to add its own message adapter, back-press handling, a
 * press-to-talk touch handler and playback of MyVoiceMessage items. The target id and conversation
 * type come from initConversation or, if still null when the view is created, from the host
 * activity's Intent extras "targetId" and "ConversationType". The voice touch listener and
 * playMyVoiceMessage both read those two fields, so they must be resolved before either runs.
 * onCreateView finds the input EditText after the superclass builds mRongExtension. onViewCreated
 * caches the extension containers that onBackPressed checks.
 */
package com.io.rong.imkit.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.comm.androidutil.ApplicationUtil;
import com.comm.androidutil.LogUtil;
import com.io.rong.imkit.fragment.voice.MyVoiceMessage;

import io.rong.imkit.R;
import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.ConversationFragment;
import io.rong.imkit.conversation.MessageListAdapter;
import io.rong.imkit.conversation.extension.RongExtensionViewModel;
import io.rong.imkit.conversation.messgelist.processor.IConversationUIRenderer;
import io.rong.imkit.feature.destruct.DestructManager;
import io.rong.imkit.manager.AudioPlayManager;
import io.rong.imkit.manager.AudioRecordManager;
import io.rong.imkit.manager.IAudioPlayListener;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.Iterator;
import java.util.Locale;

@SuppressLint("NewApi")
public class CustomCommChatFragment extends ConversationFragment {

    /**
     * Checked on every touch of the voice button; a missing grant is requested with request code
     * 100.
     */
    String[] permissionsAudio = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    protected EditText editTextInput;
    private String mTargetId;
    private Conversation.ConversationType _ConversationType;

    /**
     * The bundle is ignored. Values set here win because onViewCreated only fills fields that are
     * still null.
     */
    public void initConversation(String targetId, Conversation.ConversationType conversationType, Bundle bundle) {
        this.mTargetId = targetId;
        this._ConversationType = conversationType;
    }

    /**
     * Returns true when the back press is consumed. Every view processor is asked, without
     * stopping at the first true, and then the message view model is asked.
     */
    public boolean onBackPressed() {
        boolean result = false;
        Iterator iterator = RongConfigCenter.conversationConfig().getViewProcessors().iterator();

        while(iterator.hasNext()) {
            IConversationUIRenderer processor = (IConversationUIRenderer)iterator.next();
            if (processor.onBackPressed()) {
                result = true;
            }
        }

        if (this.mMessageViewModel != null && this.mMessageViewModel.onBackPressed()) {
            result = true;
        }

        // Leaves "more input" mode on every back press. Any failure is swallowed, so a missing
        // view model does not break back handling.
        try {
            RongExtensionViewModel mRongExtensionViewModel = this.getRongExtensionViewModel();
            mRongExtensionViewModel.exitMoreInputMode(getContext());
        } catch (Exception e) {
        }

        // An open extension board is collapsed and the press counts as consumed whatever the
        // earlier result was. Depends on onViewCreated having set mBoardContainer.
        if (this.mBoardContainer.getVisibility() == View.VISIBLE) {
            this.getRongExtensionViewModel().collapseExtensionBoard();
            return true;
        }else {
            return result;
        }

    }

    /**
     * Looked up in onViewCreated and null before it runs.
     */
    public View mAttachedInfoContainer;
    public View mInputPanelContainer;
    public View mBoardContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // mRongExtension is populated by super.onCreateView, so this lookup has to come after that
        // call.
        editTextInput = mRongExtension.findViewById(com.lanrazo.new_pedicure.chat.R.id.rc_edit_text);
        return view;
    }


    /**
     * on resolve message list adapter.
     *
     * @return the message list adapter
     */
    @Override
    public MessageListAdapter onResolveAdapter() {
        // The adapter receives this fragment; MyVoiceMessageItemProvider.onItemClick plays audio
        // only when its listener is a CustomCommChatFragment.
        return new MyMessageListAdapter(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAttachedInfoContainer = view.findViewById(com.lanrazo.new_pedicure.chat.R.id.rc_ext_attached_info_container);
        mInputPanelContainer = view.findViewById(com.lanrazo.new_pedicure.chat.R.id.rc_ext_input_container);
        mBoardContainer = view.findViewById(com.lanrazo.new_pedicure.chat.R.id.rc_ext_board_container);

        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        // The Intent is used only when initConversation has not supplied a value.
        if(mTargetId == null){
            mTargetId = intent.getStringExtra("targetId");
        }
        if(_ConversationType == null){
            String ConversationType = intent.getStringExtra("ConversationType");
            if (ConversationType != null) {
                // Upper-cased with Locale.US, so "private" maps to PRIVATE whatever the device
                // locale is. valueOf throws IllegalArgumentException for an unknown name.
                _ConversationType = Conversation.ConversationType.valueOf(ConversationType.toUpperCase(Locale.US));
            }
        }


        if (mRongExtension != null) {
            // Replaces the press-to-talk button's touch handling with the listener below.
            mRongExtension.getInputPanel().getRootView().findViewById(R.id.press_to_speech_btn).setOnTouchListener(mOnVoiceBtnTouchListener);
        }
    }


    //语音录制
    private float mLastTouchY;
    /**
     * mLastTouchY holds the Y of the ACTION_DOWN. mUpDirection is true while the finger has slid
     * up into the cancel zone.
     */
    private boolean mUpDirection;

    @SuppressLint("UseCompatLoadingForDrawables")
    private final View.OnTouchListener mOnVoiceBtnTouchListener = new View.OnTouchListener() {
        @SuppressLint("NewApi")
        public boolean onTouch(View v, MotionEvent event) {
            // Slide threshold of 70dp in pixels; at density 3.0 that is 210px.
            float dis = 70 * v.getContext().getResources().getDisplayMetrics().density;
            // Without the permission, a DOWN only requests it and is consumed. Later MOVE and UP
            // events still reach the branches below.
            if (!PermissionCheckUtil.checkPermissions(v.getContext(), permissionsAudio) && event.getAction() == MotionEvent.ACTION_DOWN) {
                PermissionCheckUtil.requestPermissions(CustomCommChatFragment.this, permissionsAudio, 100);
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Stops any playing audio so playback and recording never overlap.
                if (AudioPlayManager.getInstance().isPlaying()) {
                    AudioPlayManager.getInstance().stopPlay();
                }
                AudioRecordManager.getInstance().startRecord(v.getRootView(), new ConversationIdentifier(_ConversationType, mTargetId));
                mLastTouchY = event.getY();
                mUpDirection = false;
                ((TextView) v).setText(R.string.rc_voice_release_to_send);
                v.setBackground(v.getContext().getResources().getDrawable(R.drawable.rc_ext_voice_touched_button));
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Sliding up more than dis from the down point marks a pending cancel, once per
                // crossing. Example: down at 800, now 550, dis 210 gives 250 > 210.
                if (mLastTouchY - event.getY() > dis && !mUpDirection) {
                    AudioRecordManager.getInstance().willCancelRecord();
                    mUpDirection = true;
                    ((TextView) v).setText(R.string.rc_voice_press_to_input);
                    v.setBackground(v.getContext().getResources().getDrawable(R.drawable.rc_ext_voice_idle_button));
                } else if (event.getY() - mLastTouchY > -dis && mUpDirection) {
                    AudioRecordManager.getInstance().continueRecord();
                    mUpDirection = false;
                    v.setBackground(v.getContext().getResources().getDrawable(R.drawable.rc_ext_voice_touched_button));
                    ((TextView) v).setText(R.string.rc_voice_release_to_send);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Both a release and a system cancel end recording and put the button back in its
                // idle look.
                AudioRecordManager.getInstance().stopRecord();
                ((TextView) v).setText(R.string.rc_voice_press_to_input);
                v.setBackground(v.getContext().getResources().getDrawable(R.drawable.rc_ext_voice_idle_button));
            }

            // In private chats a voice typing status is sent on every touch event, including each
            // MOVE.
            if (_ConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                RongIMClient.getInstance().sendTypingStatus(_ConversationType, mTargetId, "RC:VcMsg");
            }

            // Always consumes the event so the button receives the whole gesture.
            return true;
        }
    };

    public RongExtensionViewModel getRongExtensionViewModel() {
        // Exposes the superclass's view model, used by onBackPressed.
        return this.mRongExtensionViewModel;
    }


    /**
     * play my voice message
     *
     * @param message   the click message
     * @param myVoiceMessage the voice message of message
     */
    public void playMyVoiceMessage(final UiMessage message, MyVoiceMessage myVoiceMessage) {
        final MessageContent content = message.getMessage().getContent();
        // A tap while audio is playing stops it. If the playing URI is this message's, the tap
        // acts as a stop toggle and nothing new starts.
        if(AudioPlayManager.getInstance().isPlaying()) {
            Uri playingUri = AudioPlayManager.getInstance().getPlayingUri();
            AudioPlayManager.getInstance().stopPlay();
            if(playingUri.equals(myVoiceMessage.getUri())) {
                return;
            }
        }

        // Playback is refused with a toast when audio is in VoIP mode rather than normal mode.
        if(!AudioPlayManager.getInstance().isInNormalMode(ApplicationUtil.getApplication()) && AudioPlayManager.getInstance().isInVOIPMode(ApplicationUtil.getApplication())) {
            LogUtil.showToast(ApplicationUtil.getApplication().getString(R.string.rc_voip_occupying));
        } else {
            Uri uri = myVoiceMessage.getUri();
            // A message without a URI is silently ignored.
            if (uri != null) {
                AudioPlayManager.getInstance().startPlay(getActivity().getApplication(), uri, new IAudioPlayListener() {
                    public void onStart(Uri uri) {
                        // On start, the row is marked playing and the message is marked listened
                        // both locally and through the SDK, with no result callback.
                        message.setPlaying(true);
                        Message imMessage = message.getMessage();
                        imMessage.getReceivedStatus().setListened();
                        RongIMClient.getInstance().setMessageReceivedStatus(imMessage.getMessageId(), imMessage.getReceivedStatus(), null);
                        // For a received burn-after-reading message, the read time is cleared and
                        // the destruct countdown is held while it plays.
                        if (imMessage.getContent().isDestruct() && imMessage.getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                            message.setReadTime(0L);
                            DestructManager.getInstance().stopDestruct(message.getMessage());
                        }

                        // Refreshing the row makes the item provider rebind and start the playing
                        // animation.
                        mMessageViewModel.refreshSingleMessage(message);
                    }

                    public void onStop(Uri uri) {
                        message.setPlaying(false);
                        // A stop restarts the destruct countdown for received destruct messages,
                        // so the timer runs only while the message is not playing.
                        if (content.isDestruct() && message.getMessage().getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                            DestructManager.getInstance().startDestruct(message.getMessage());
                        }

                        mMessageViewModel.refreshSingleMessage(message);
                    }

                    public void onComplete(Uri uri) {
                        // Completion clears the playing flag and refreshes the row in both
                        // branches; only received destruct messages also restart their countdown.
                        message.setPlaying(false);
                        if (content.isDestruct() && message.getMessage().getMessageDirection().equals(Message.MessageDirection.RECEIVE)) {
                            DestructManager.getInstance().startDestruct(message.getMessage());
                            mMessageViewModel.refreshSingleMessage(message);
                        } else {
                            mMessageViewModel.refreshSingleMessage(message);
                        }

                    }
                });
            }
        }
    }

}
