// Stand-in for the RongCloud IM SDK's io.rong.imkit.conversation.extension.RongExtension (the SDK is
// not served by the registry): the input under a conversation: a text field (rc_edit_text), a
// hold-to-talk button (press_to_speech_btn), the send button and the "+" plugin board.
package io.rong.imkit.conversation.extension;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.R;
import io.rong.imkit.conversation.extension.component.inputpanel.InputPanel;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.IPluginRequestPermissionResultCallback;
import io.rong.imkit.conversation.extension.component.plugin.PluginBoard;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.ConversationIdentifier;

public class RongExtension extends LinearLayout {
    private Fragment fragment;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private final EditText editText;
    private final TextView voiceButton;
    private final InputPanel inputPanel;
    private final FrameLayout boardContainer;
    private final PluginBoard pluginBoard;
    private RongExtensionViewModel viewModel;
    private IPluginModule pendingPlugin;

    public RongExtension(Context context) {
        this(context, null);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        FrameLayout attached = new FrameLayout(context);
        attached.setId(R.id.rc_ext_attached_info_container);
        addView(attached);

        LinearLayout input = new LinearLayout(context);
        input.setId(R.id.rc_ext_input_container);
        input.setOrientation(HORIZONTAL);
        Button voiceToggle = new Button(context);
        voiceToggle.setId(R.id.input_panel_voice_toggle);
        voiceToggle.setText(R.string.rc_voice_press_to_input);
        input.addView(voiceToggle);
        editText = new EditText(context);
        editText.setId(R.id.rc_edit_text);
        input.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Nothing listens for touches on this hold-to-talk view, so pressing it records nothing,
        // unlike the SDK's button, which records a voice message while held.
        voiceButton = new TextView(context);
        voiceButton.setId(R.id.press_to_speech_btn);
        voiceButton.setText(R.string.rc_voice_press_to_input);
        voiceButton.setVisibility(GONE);
        input.addView(voiceButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button add = new Button(context);
        add.setId(R.id.input_panel_add_btn);
        add.setText("+");
        input.addView(add);
        Button send = new Button(context);
        send.setId(R.id.input_panel_send_btn);
        send.setText(R.string.rc_send);
        input.addView(send);
        addView(input);
        inputPanel = new InputPanel(input);

        boardContainer = new FrameLayout(context);
        boardContainer.setId(R.id.rc_ext_board_container);
        boardContainer.setVisibility(GONE);
        LinearLayout board = new LinearLayout(context);
        board.setOrientation(HORIZONTAL);
        boardContainer.addView(board);
        addView(boardContainer);
        pluginBoard = new PluginBoard(this, board);

        send.setOnClickListener(v -> {
            if (viewModel != null) {
                viewModel.onSendClick();
            }
        });
        add.setOnClickListener(v -> boardContainer.setVisibility(boardContainer.getVisibility() == VISIBLE ? GONE : VISIBLE));
        voiceToggle.setOnClickListener(v -> {
            boolean voice = voiceButton.getVisibility() != VISIBLE;
            voiceButton.setVisibility(voice ? VISIBLE : GONE);
            editText.setVisibility(voice ? GONE : VISIBLE);
        });
    }

    /** Binds the input to a conversation: the send button sends there, the board holds its plugins. */
    public void bindToConversation(Fragment fragment, Conversation.ConversationType type, String targetId, RongExtensionViewModel viewModel) {
        this.fragment = fragment;
        this.conversationType = type;
        this.targetId = targetId;
        this.viewModel = viewModel;
        viewModel.setAttachedConversation(new ConversationIdentifier(type, targetId), editText);
        viewModel.setBoardContainer(boardContainer);
        pluginBoard.setPlugins(fragment, RongExtensionManager.getInstance().getExtensionConfig().getPluginModules(type, targetId));
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public EditText getInputEditText() {
        return editText;
    }

    public InputPanel getInputPanel() {
        return inputPanel;
    }

    public PluginBoard getPluginBoard() {
        return pluginBoard;
    }

    public View getBoardContainer() {
        return boardContainer;
    }

    /**
     * Unlike the SDK, which rejects a requestCode above 255 and folds the plugin's board position
     * into the code it sends, this stub passes requestCode on unchanged and only remembers the
     * plugin, so a result goes to whichever plugin asked last.
     */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        pendingPlugin = plugin;
        fragment.startActivityForResult(intent, requestCode);
    }

    public void requestPermissionForPluginResult(String[] permissions, int requestCode, IPluginModule plugin) {
        pendingPlugin = plugin;
        fragment.requestPermissions(permissions, requestCode);
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        if (pendingPlugin != null) {
            pendingPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results likewise go to the plugin that asked last, not to one picked from the
        // request code.
        if (pendingPlugin instanceof IPluginRequestPermissionResultCallback) {
            return ((IPluginRequestPermissionResultCallback) pendingPlugin).onRequestPermissionResult(fragment, this, requestCode, permissions, grantResults);
        }
        return false;
    }
}
