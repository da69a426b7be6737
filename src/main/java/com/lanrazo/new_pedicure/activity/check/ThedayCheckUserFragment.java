/*
 * Shows a paged list of users checked today and lets the operator open a user's report history or
 * start a new check for that user. Pages come from a background `CheckService.getThedayUser` call
 * and are merged into `dataList` on the main thread. The `page` counter and the recycler helper's
 * `isLoadData` and `canLoadMore` flags are shared between `loadData`, `loadMore` and `flush`.
 * Starting a check fetches the patient in the background, may ask for a check mode, and then opens
 * the user-add screen.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.adapter.BaseRecyclerHolder;
import com.comm.androidview.adapter.SimpleDelegationAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.BaseListView;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.activity.check.other.TongueSetting;
import com.lanrazo.new_pedicure.activity.check.report.ReportListByUserAct;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.data.LoginUserData;
import com.lanrazo.new_pedicure.dialog.BottomSelectAppStyleDialog;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.mode.CheckUserListMode;
import com.lanrazo.new_pedicure.mode.ThedayUserMode;
import com.lanrazo.new_pedicure.module.checklib.CheckModuleHelp;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.activity.chat.custom.MyIntentServer;
import com.rentarex.CheckService;

import java.util.ArrayList;

public class ThedayCheckUserFragment extends BaseListView {
	
	@Override
	public int getHeadLayout() {
		return R.layout.layout_fuce_top_tip;
	}
	
	/**
	 * Backing list handed to the adapter; it is only changed on the main thread, followed by
	 * `notifyDataSetChanged`.
	 */
	private ArrayList<ThedayUserMode > dataList;
	
	@Override
	public void initView(View view) {
		super.initView(view);
		CommModuleHelp.setBackSec(view.findViewById( R.id.act_rootview));
		MyIntentServer.saveLastJson( "" ,mActivity);
		dataList = new ArrayList<>();
		View.OnClickListener onClick = new OnClickDelayed() {
			@Override
			public void click(View v) {
				// The tag is the row's item, attached by `help.setClick` in `convert`; a view
				// without one is ignored.
				ThedayUserMode mode = (ThedayUserMode) v.getTag();
				if( mode == null ){
					return;
				}
				if( v.getId() == R.id.item_lishijilu_userclick ){
					// When the report screen returns a user record, its id card and real name are
					// copied onto this row's item and the list is redrawn.
					ReportListByUserAct.open( mActivity , mode.getId() , mode.getName() , mode.avatar , (CheckUserListMode mode1) -> {
						mode.idCard = mode1.getIdcard();
						mode.realname = mode1.realname;
						helpRecyclerView.notifyDataSetChanged();
					} );
				}else{
					// The patient lookup runs off the main thread. On success the choice dialog is
					// posted back to the main thread; on failure only a non-empty `errmsg` is
					// shown.
					BackgroundThreadUtil.execute(()->{
						BaseResponse<CheckPatient > bs = CheckModuleHelp.getCheckPatient( mode.getId());
						if( bs.data != null ){
							HandlerUtil.post(()->{
								selectCheck( bs.data );
							});
						}else{
							if( StringUtil.notNull( bs.errmsg ) ){
								LogUtil.showToast( bs.errmsg );
							}
						}
					});
					
				}
			}
		};
		helpRecyclerView.setAdataer( dataList, new SimpleDelegationAdapter<ThedayUserMode>(R.layout.item_check_lishi_jilu) {
			@Override
			public void convert(BaseRecyclerHolder.ViewHelp help, ThedayUserMode item, int position) {
				help.getView(R.id.item_lishijilu_goreport ).setVisibility( View.GONE );
				help.getView(R.id.item_lishijilu_gocheck ).setVisibility( View.VISIBLE );
				help.getView(R.id.item_lishijilu_l3).setVisibility( View.VISIBLE );
				help.getView(R.id.item_lishijilu_share ).setVisibility( View.GONE );
				((TextView) help.getView(R.id.item_lishijilu_score1 )).setText( item.score2 + "" );
				((TextView) help.getView(R.id.item_lishijilu_score2 )).setText( item.score1 + "" );
				// The second score block stays hidden unless `score1` is above 0.1, so a score of
				// 0 hides it.
				help.getView(  R.id.item_lishijilu_score2_layout ).setVisibility( item.score1 > 0.1 ? View.VISIBLE : View.GONE  );

				((TextView) help.getView(R.id.item_lishijilu_time )).setText( item.getTime() );
				help.setClick( help.getView(R.id.item_lishijilu_userclick ) , item , onClick );
				help.setClick( help.getView(R.id.item_lishijilu_gocheck ) , item , onClick );

				ImageView iv_head = (ImageView) help.getView(R.id.item_lishijilu_head );
				TextView tv_name = (TextView) help.getView(R.id.item_lishijilu_name );
				// A row belonging to the logged-in account shows "我" ("me") instead of a name, and
				// its `realname` is replaced with the account's own.
				if( item.userid.equals( LoginUserData.getLoginUUID( mActivity )  ) ){
					tv_name.setText( "我" );
					item.realname = LoginUserData.getAccountInfo().realname;
				}else{
					tv_name.setText( item.getName() );
				}
				CommModuleHelp.showHead( item.avatar , iv_head );

				TextView tv_family_flag = (TextView) help.getView(R.id.item_lishijilu_family_flag);
				if( StringUtil.notNull( item.uaTypeName ) ){
					tv_family_flag.setVisibility( View.VISIBLE );
					tv_family_flag.setText( item.uaTypeName );
				}else{
					tv_family_flag.setVisibility( View.GONE );
				}

			}
		});

		helpRecyclerView.setNullImage( R.mipmap.img_nulldata );

		loadData();
	}
	
	private int page = 1 ;
	private void loadData(){
		// Drops the call while a request is still in flight, so overlapping page requests cannot
		// both append to the list.
		if(  helpRecyclerView.isLoadData ){
			return;
		}
		helpRecyclerView.isLoadData = true;
		// The first page blocks with a progress dialog, while later pages show only the list's
		// load-more indicator.
		if( page == 1 ){
			showProgressDialog( "正在获取数据");
		}else{
			helpRecyclerView.showLoadMore();
		}
		BackgroundThreadUtil.execute( ()->{
			BaseResponse<ArrayList<ThedayUserMode > > bs = null;
			// A thrown exception leaves bs as null, which the main-thread block reports as a
			// failed request.
			try {
				bs = CheckService.getThedayUser(page);
			} catch (Exception e) {
			}
			// Effectively final copy so the main-thread lambda can read the result.
			BaseResponse< ArrayList<ThedayUserMode > > bs1 = bs;
			HandlerUtil.post(()->{
				hideProgressDialog();
				helpRecyclerView.hideLoad();
				// Page 1 replaces the list and later pages append. With 20 rows loading more stays
				// allowed, with 19 or fewer it is left as it was, and an empty page turns it off.
				// A request that threw leaves it as it was and steps a later page back for retry.
				if( bs1 == null ){
					if( page > 1 ){
						page -- ;
					}
					LogUtil.showToast( "获取数据失败" );
				}else if( bs1.data != null && bs1.data.size() > 0 ){
					if( page == 1 ){
						dataList.clear();
					}
					dataList.addAll( bs1.data );
					helpRecyclerView.notifyDataSetChanged();
					// 返回满 20 条时允许继续加载下一页
					if( bs1.data.size() >= 20 ){
						helpRecyclerView.canLoadMore = true;
					}
				}else{
					helpRecyclerView.canLoadMore = false;
				}

				// The empty-data image depends on the whole list, not on this page, so an empty
				// later page keeps earlier rows visible.
				helpRecyclerView.showNullData( dataList.size() == 0 );

			});
		});
	}

	private void goCheck(CheckPatient patient){
			// Sets the check-in value to 6 before opening the user-add screen for this patient.
			TreatmentBaseHelp.setCheck_in( 6  );
			CheckHelp.showUserAddActivity(mActivity, patient,null, true , true  );
	}
	
	private void selectCheck( CheckPatient patient ){
		// When the `isEnableWz` setting is on, the user picks pulse diagnosis (position 0) or
		// inspection (position 1), which turns tongue mode off or on. With the setting off, the
		// current tongue mode is used as it is.
		if( TongueSetting.isEnableWz() ){
			String[] items = {
					 "脉诊"
					,"望诊"
			};
			BottomSelectAppStyleDialog dialog = new BottomSelectAppStyleDialog (mActivity, (onItemSelectPosition) -> {
				if( onItemSelectPosition == 0 ){
					TongueSetting.setTongueMode(  false );
				}else if( onItemSelectPosition == 1 ){
					TongueSetting.setTongueMode(  true );
				}
				// Runs after any selection, so a position other than 0 or 1 still starts the check
				// with the mode unchanged.
				goCheck( patient );
			});
			dialog.showDialog( items, mActivity.newRootView );
		}else{
			goCheck( patient );
		}
	}


	@Override
	public void loadMore() {
		super.loadMore();
		// Moves to the next page before loading; a failed request steps `page` back in `loadData`.
		page ++ ;
		loadData();
	}
	
	public void flush(){
		// Resetting to page 1 makes `loadData` clear and replace the list instead of appending.
		page = 1;
		loadData();
	}
}
