/*
 * Hosts the group manager list screen. newIntent packs the conversation identifier and member role
 * into the intent extras. onCreate sets the shared container layout, builds the fragment through
 * the kit fragment factory with those extras, and puts it in fl_fragment_container.
 */
package io.rong.imkit.usermanage.group.managerlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import io.rong.imkit.IMCenter;
import io.rong.imkit.R;
import io.rong.imkit.base.BaseActivity;
import io.rong.imlib.model.ConversationIdentifier;
import io.rong.imlib.model.GroupMemberRole;

public class GroupManagerListActivity extends BaseActivity {
    private Fragment fragment;

    /**
     * The extras are handed whole to the fragment factory, so the fragment must read the same two
     * keys.
     */
    public static Intent newIntent(Context context, ConversationIdentifier conversationIdentifier, GroupMemberRole groupMemberRole) {
        Intent intent = new Intent(context, GroupManagerListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_CONVERSATION_IDENTIFIER", conversationIdentifier);
        bundle.putSerializable("KEY_GROUP_MEMBER_ROLE", groupMemberRole);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Public and non-final, so a subclass can supply its own fragment.
     */
    public Fragment createFragment() {
        // Falls back to an empty Bundle so the factory is never given null when the activity
        // starts without extras.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        return IMCenter.getKitFragmentFactory().newGroupManagerListFragment(extras);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.rc_activity);
        this.fragment = createFragment();
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        supportFragmentManager.S0();
        supportFragmentManager.k().q(R.id.fl_fragment_container, this.fragment).h();
    }
}
