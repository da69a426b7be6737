/*
 * Adds a family member or edits an existing one. The mode depends on whether a CheckJiatingMode
 * was cached in MemCacheUtil under dataKey before launch. initView wires the views, reads the
 * cached record and the isTiwen extra, and starts loadTypeData, which fetches the role list on a
 * background thread and applies it on the UI thread. Tapping the submit button runs sendCheck,
 * which validates input and fills the shared addMode. send then posts an add or update request off
 * the main thread and, on success, finishes with RESULT_OK, after an add possibly first starting a
 * check for the new member.
 */
package com.lanrazo.new_pedicure.activity.check;

import android.app.Activity;
import android.content.Intent;
import android.my.widget.MyGridView;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.comm.androidutil.HandlerUtil;
import com.comm.androidutil.LogUtil;
import com.comm.androidutil.MemCacheUtil;
import com.comm.androidutil.StringUtil;
import com.comm.androidview.BaseAct;
import com.comm.androidview.BaseActHelp;
import com.comm.androidview.CommViewHolder;
import com.comm.androidview.CommonAdapter;
import com.comm.help.OnClickDelayed;
import com.comm.help.TextWatcherHelp;
import com.comm.help.TimeCountSubHelp;
import com.comm.util.BackgroundThreadUtil;
import com.lanrazo.client.api.BaseResponse;
import com.lanrazo.new_pedicure.activity.CheckHelp;
import com.lanrazo.new_pedicure.activity.base.ProjBaseActivity;
import com.lanrazo.new_pedicure.activity.base.ProjMsgDialog;
import com.lanrazo.new_pedicure.activity.check.chekpage.TreatmentBaseHelp;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJiatingAddResMode;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJiatingTypeMode;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJiatingUpdateMode;
import com.lanrazo.new_pedicure.activity.check.mode.CheckJueseAddMode;
import com.lanrazo.new_pedicure.check.R;
import com.lanrazo.new_pedicure.dialog.MessageDialogUtil;
import com.lanrazo.new_pedicure.mode.CheckJiatingMode;
import com.lanrazo.new_pedicure.mode.CheckPatient;
import com.lanrazo.new_pedicure.module.commlib.CommModuleHelp;
import com.lanrazo.new_pedicure.umeng.UmengHelp;
import com.lanrazo.new_pedicure.util.PhoneCodeHelp;
import com.rentarex.AbstractService;
import com.my.widget.SexWidget;
import com.rentarex.CheckService;

import java.util.ArrayList;
import java.util.Collection;

public class CheckJiatingAddAct extends ProjBaseActivity {
	View vJueSeView;
	SexWidget sexWidget;
	TextView tvBirthday;
	TextView tvWx;
	TextView tvGetCode;
	TextView tvAdd;
	EditText etName;
	EditText etPhone;
	EditText etPhonecode;
	View layoutPhone;
	View layoutPhoneCode;
	View vJueseShow;
	EditText etAge;
	TimeCountSubHelp timeCountSubHelp;
	PhoneCodeHelp phoneCodeHelp;
	CommonAdapter<CheckJiatingTypeMode> adapter;
	MyGridView myFlowLayout;
	View vProbar;
	
	/**
	 * MemCacheUtil key the open methods use to hand over the record to edit; a null entry means
	 * add mode.
	 */
	private final static String dataKey="CheckJiatingAddAct_datakey";
	/**
	 * Record being edited, read once in initView; when null the page adds a member, shows the
	 * phone code fields and send calls addJiatingJuese instead of updateJiatingJuese.
	 */
	CheckJiatingMode dataMode;
	
	/**
	 * When non-null, its identity fields replace phone verification in sendCheck and its realname
	 * refills an emptied name field.
	 */
	private CheckPatient scanUser;
	/**
	 * Role chosen in the grid, compared by reference with typeList entries; null leaves
	 * addMode.familyRole unassigned.
	 */
	private CheckJiatingTypeMode selectJuese=null;
	/**
	 * Backing list of adapter; loadTypeData refills it in place so the adapter keeps the same
	 * reference.
	 */
	ArrayList<CheckJiatingTypeMode> typeList=new ArrayList<CheckJiatingTypeMode>();
	/**
	 * Set from the "isTiwen" extra; when true, a successful add closes at once without the check
	 * prompt.
	 */
	private boolean isFromWenti = false;
	
	/**
	 * Clears any cached record so the page opens in add mode, with request code 1010.
	 */
	public static final void open(BaseAct mActivity) {
		MemCacheUtil.putData(dataKey, null);
		
		BaseAct.open(mActivity, CheckJiatingAddAct.class, 1010);
	}
	
	/**
	 * Caches the record so initView opens the page in edit mode.
	 */
	public static final void open(BaseAct mActivity,CheckJiatingMode dataMode) {
		MemCacheUtil.putData(dataKey, dataMode);
		BaseAct.open(mActivity, CheckJiatingAddAct.class, 1010);
	}
	
	/**
	 * Caches the record like open and also sets the "isTiwen" extra, which only changes what
	 * happens after a successful add.
	 */
	public static final void openByTiwen(BaseAct mActivity,CheckJiatingMode dataMode) {
		MemCacheUtil.putData(dataKey, dataMode);
		
		Intent intent = new Intent();
		intent.putExtra("isTiwen", true);
		
		BaseAct.open(mActivity, CheckJiatingAddAct.class, intent, 1010);
	}
	
	private final static String sexTip = StringUtil.addString("所选性别需要与身份一致," , StringUtil.getHtmlStr("现有性别与身份有差异","#5283FF") , ",请再次确认身份和性别选项.");
	/**
	 * sexTip is HTML; it is parsed once per instance into the text shown by the mismatch dialog.
	 */
	private final CharSequence sexTipHtml = Html.fromHtml(sexTip);
	/**
	 * Treats role gender 1 as male and a true getCheck() as male; e.g. a role with gender 2 while
	 * the widget reads true hits the first branch, shows the dialog and returns false. Callers
	 * only reach it when getCheck() is non-null, and no role selected passes.
	 */
	private boolean checkJueseSex(){
		if(selectJuese == null){
			return true;
		}
		
		if(selectJuese.gender != 1 && sexWidget.getCheck())//身份是女性,但选择里男性
		{
			MessageDialogUtil.showMessageCenter(mActivity, sexTipHtml, "取消", "确定", null);
			return false;
		}
		
		if(selectJuese.gender == 1 && !sexWidget.getCheck())//身份是男性,但选择了女性
		{
			MessageDialogUtil.showMessageCenter(mActivity, sexTipHtml, "取消", "确定", null);
			return false;
		}
		
		return true;
	}
	
	@Override
	public int getContextViewLayoutId() {
		return R.layout.check_jiating_add;
	}
	
	@Override
	public void initView(){
		super.initView();
		
		dataMode = (CheckJiatingMode)(MemCacheUtil.getData(dataKey));
		
		if(dataMode != null)
		{
			if(dataMode.familyRole == null)
			{
				dataMode.familyRole = "";
			}
			
			helpTitleView.setTitle("修改资料");
			
			UmengHelp.event(mActivity, "修改资料");
		}
		else
		{
			helpTitleView.setTitle("添加成员");
			
			UmengHelp.event(mActivity, "添加成员");
		}
		
		BaseAct.setStatusBarColor(mActivity, R.color.white_sec);
		BaseAct.setBlackStateFont(mActivity);
		
		CommModuleHelp.setBackSec(helpTitleView.vTitle);
		
		helpTitleView.imageViewTitleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		vJueSeView = findViewById(R.id.check_jiating_add_juselayout);
		
		sexWidget = (SexWidget) findViewById(R.id.check_jiating_add_sex);
		tvBirthday = (TextView) findViewById(R.id.check_jiating_add_bday);
		tvWx = (TextView) findViewById(R.id.check_jiating_add_wx);
		tvAdd = (TextView) findViewById(R.id.check_jiating_add_send);
		tvGetCode = (TextView) findViewById(R.id.check_jiating_add_getphonecode);
		etName = (EditText) findViewById(R.id.check_jiating_add_name);
		vProbar = findViewById(R.id.probar);
		
		// If the name is cleared while scanUser has a realname, that name is put back; the refill
		// makes the length non-zero, so the watcher does not loop.
		etName.addTextChangedListener(new TextWatcherHelp(){
            @Override
            public void afterTextChanged(Editable s) {
                if(scanUser != null && s.length() == 0 && StringUtil.notNull(scanUser.realname)){
                	etName.setText(scanUser.realname);
                	etName.setSelection(scanUser.realname.length());
                }
            }
        });
		
		vJueseShow = findViewById(R.id.check_jiating_add_juseclick);
		// The activated state doubles as the open flag of the role panel, toggling it between
		// VISIBLE and GONE.
		vJueseShow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideInput();
				if( vJueseShow.isActivated()){
					vJueseShow.setActivated(false);
					vJueSeView.setVisibility(View.GONE);
				}else{
					vJueseShow.setActivated(true);
					vJueSeView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		Intent intent = getIntent();
		
		isFromWenti = intent.getBooleanExtra("isTiwen", false);
		
		etAge = (EditText)findViewById(R.id.check_jiating_add_age);
		etPhone = (EditText)findViewById(R.id.check_jiating_add_phone);
		etPhonecode = (EditText)findViewById(R.id.check_jiating_add_phonecode);
		layoutPhone = findViewById(R.id.jiating_add_layout_phone);
		layoutPhoneCode = findViewById(R.id.jiating_add_layout_phonecode);
		myFlowLayout = (MyGridView)findViewById(R.id.check_jiating_add_flowlayout);
		
		// The tag is the position set in convert. Tapping the selected role deselects it and
		// clears the sex; choosing another sets the sex from the role if none is chosen, otherwise
		// only warns on mismatch while keeping the new selection.
		View.OnClickListener itemClick = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int idx = (Integer) v.getTag();
				if (selectJuese == typeList.get(idx)) {
					selectJuese = null;
					sexWidget.setNull();
				} else {
					selectJuese = typeList.get(idx);
					
					if (sexWidget.getCheck() == null) {
						sexWidget.setValue(selectJuese.gender == 1);
					}else{
						checkJueseSex();
					}
				}

				adapter.notifyDataSetChanged();
			}
		};
		
		adapter = new CommonAdapter<CheckJiatingTypeMode>(mActivity, typeList,
				R.layout.widget_flowlayout_jiating_juese) {

			@Override
			public void convert(CommViewHolder holder, CheckJiatingTypeMode mode, int position) {
				TextView tv = (TextView) holder.getView(R.id.item_jiating_juese_text);
				tv.setText(mode.name);
				tv.setTag(position);
				// Highlights an item only when it is the same object as selectJuese, so selection
				// survives notifyDataSetChanged but not a refill with new objects.
				tv.setSelected(selectJuese == typeList.get(position));
				tv.setOnClickListener(itemClick);
			}
		};
		myFlowLayout.setAdapter(adapter);
		
		loadTypeData();
		
		phoneCodeHelp = new PhoneCodeHelp(mActivity);
		// Starts a 120-step countdown on the code button, using its current text as the text
		// restored when the count ends.
		timeCountSubHelp = new TimeCountSubHelp(tvGetCode, 120, tvGetCode.getText()
				.toString(), false);
		
		// Clicks go through OnClickDelayed; the tvWx branch does nothing and that view is hidden
		// just below.
		BaseActHelp.addClick(new OnClickDelayed() {
			@Override
			public void click(View v) {
				if( v == tvAdd ){
					sendCheck();
				}else if( v == tvWx ){
					
				}else if( v == tvGetCode ){
					phoneCodeHelp.getPhoneCode(false, etPhone.getText().toString().trim(), mActivity, timeCountSubHelp);
				}
			}
		}, tvAdd, tvWx,tvGetCode);

		tvWx.setVisibility(View.GONE);
		// In edit mode the phone is fixed and the code UI hidden; sendCheck skips the code check
		// as long as the phone still equals dataMode.phone.
		if(dataMode != null)
		{
			etName.setText(dataMode.realname);
			etPhone.setText(dataMode.phone);
			etPhone.setEnabled(false);
			etAge.setText(""+dataMode.age);
			tvGetCode.setVisibility(View.GONE);
			layoutPhoneCode.setVisibility(View.GONE);
			tvAdd.setText("修改");
			
			sexWidget.setValue(dataMode.gender);
		}
		
		mActivity.setOnInputLayoutChange(new BaseAct.OnInputLayoutChange() {
			
			@Override
			public void change(boolean isShow) {
				// Hides the submit button while the soft keyboard is shown.
				tvAdd.setVisibility(isShow ? View.GONE :View.VISIBLE);
			}
		});
	}
	
	/**
	 * Shows the spinner, runs the role request on a background thread and posts the result to the
	 * UI thread; a null err from AbstractService.success is treated as success, anything else is
	 * toasted.
	 */
	private void loadTypeData() {
		vProbar.setVisibility(View.VISIBLE);
		BackgroundThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				BaseResponse resModel = CheckService.getJaitingJueseList();
				
				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						vProbar.setVisibility(View.GONE);
						
						String err = AbstractService.success(resModel, "网络错误");
						if (err == null) {

							typeList.clear();
							typeList.addAll((Collection<CheckJiatingTypeMode>) resModel.data);

							adapter.notifyDataSetChanged();

							//修改情况, 有设置相关属性
							if (dataMode != null) {
								// In edit mode the first role whose name equals the stored
								// familyRole becomes selected.
								for (CheckJiatingTypeMode mode : typeList) {
									if (mode.name.equals(dataMode.familyRole)) {
										selectJuese = mode;
										adapter.notifyDataSetChanged();
										break;
									}
								}
							}

						} else {
							LogUtil.showToast(err);
						}
					}
				});
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the cached record so it is not held after the page closes.
		MemCacheUtil.putData(dataKey, null);
	}

	/**
	 * Reads addMode as filled by sendCheck. An update copies gender, role, name and age and sends
	 * dataMode.patientid as childId; the phone is not part of the update.
	 */
	private void send() {
		mActivity.showProgressDialog("正在提交数据");

		BackgroundThreadUtil.execute(new Runnable() {
			@Override
			public void run() {

				BaseResponse resModel;
				if (dataMode == null) {
					resModel = CheckService.addJiatingJuese(addMode);
				} else {
					CheckJiatingUpdateMode mode = new CheckJiatingUpdateMode();
					mode.setIsMan(addMode.gender);
					mode.childId = dataMode.patientid;
					mode.familyRole = addMode.familyRole;
					mode.realname = addMode.realname;
					mode.age = addMode.age;
					resModel = CheckService.updateJiatingJuese(mode);
				}

				BaseResponse resModel1 = resModel;

				HandlerUtil.post(new Runnable() {
					@Override
					public void run() {
						mActivity.hideProgressDialog();

						// A non-zero errcode toasts errmsg, or a fixed fallback text when it is
						// null, and leaves the page open.
						if (0 != resModel1.errcode) {
							String err = resModel1.errmsg;
							if (err != null) {
								LogUtil.showToast(err);
							} else {
								LogUtil.showToast("获取验证码失败");
							}
							return;
						}
						
						if (dataMode != null) {
							LogUtil.showToast("修改成功");
							
							setResult(Activity.RESULT_OK);
							finish();
							return;
						}
						
						LogUtil.showToast("添加成功");

						// Captured for the dialog callback, which reads patientid from it when a
						// check is started.
						CheckJiatingAddResMode resultmode = (CheckJiatingAddResMode) resModel1.data;
						
						if (isFromWenti) {
							setResult(Activity.RESULT_OK);
							finish();
							return;
						}

						MessageDialogUtil.showMessageCenter(mActivity, "添加成功,是否立即检测", "返回", "检测", new ProjMsgDialog.OnClick() {
							@Override
							public void onClick(ProjMsgDialog dialog, int which) {
								// Any result other than btn_left starts a check for the new member with
								// check-in mode 6; either way the page closes with RESULT_OK.
								if (which != ProjMsgDialog.btn_left) {
									CheckPatient mode = new CheckPatient();
									mode.patientid = resultmode.patientid;
									mode.gender = addMode.gender;
									mode.realname = addMode.realname;
									mode.avatar = addMode.avatar;
									
									TreatmentBaseHelp.setCheck_in(6);
									
									CheckHelp.jiatingCheck(mActivity, mode);
								}
								CheckJiatingAddAct.this.setResult(Activity.RESULT_OK);
								CheckJiatingAddAct.this.finish();
							}
						});
					}
				});
			}
		});
	}

	/**
	 * Shared object: sendCheck fills it on the UI thread and send reads it on a background thread
	 * and later in the dialog callback.
	 */
	private final CheckJueseAddMode addMode = new CheckJueseAddMode();
	/**
	 * Checks run in order and the first failure toasts and returns: sex chosen, sex matching the
	 * role, name, age, then identity or phone; only when all pass is addMode filled and send
	 * called.
	 */
	private void sendCheck() {
		hideInput();

		if (sexWidget.getCheck() == null) {
			LogUtil.showToast("请选择成员性别");
			return;
		}
		
		if (!checkJueseSex()) {
			return;
		}
		
		String name = etName.getText().toString().trim();
		if (name.length() == 0) {
			LogUtil.showToast("请输入成员名字");
			return;
		}

		String age = etAge.getText().toString().trim();
		if (age.length() == 0) {
			LogUtil.showToast("请输入年龄");
			return;
		}
		
		// Input that does not parse as an int is rejected with the same message as a negative age.
		int iAge = 0;
		try {
			iAge = Integer.parseInt(age);
		} catch (Exception e) {
			LogUtil.showToast("年龄不合法");
			return;
		}

		// For example "-3" parses but is rejected here, while "0" is accepted.
		if (iAge < 0) {
			LogUtil.showToast("年龄不合法");
			return;
		}

		boolean sex = sexWidget.getCheck();
		

		// A scanned user is identified by patientid when present, otherwise by appid, openid and
		// unionid; no phone is checked in this case.
		if (scanUser != null) {

			if (scanUser.patientid != null) {
				addMode.patientid = scanUser.patientid;
			} else {
				addMode.appid = scanUser.appid;
				addMode.openid = scanUser.openid;
				addMode.unionid = scanUser.unionid;
			}
			
			addMode.avatar = scanUser.avatar;
		} else {
			String phone = etPhone.getText().toString().trim();

			// Verification is needed when adding or when the phone differs from the stored one;
			// the phone must be exactly 11 characters and the code non-empty, so an edit with an
			// unchanged phone skips both checks.
			if(dataMode == null || !dataMode.phone.equals(phone)){
				if (phone.length() != 11) {
					LogUtil.showToast("请输入手机号");
					return;
				}
				String phoneCode = etPhonecode.getText().toString().trim();
				if (phoneCode.length() == 0) {
					LogUtil.showToast("请输入验证码");
					return;
				}
				addMode.phonecode = phoneCode;
			}

			addMode.phone = phone;
		}

		// familyRole is set only when a role is selected; the other fields are always overwritten.
		addMode.gender = sex;
		if(selectJuese != null)
		{
			addMode.familyRole = selectJuese.name;
		}
		addMode.realname = name;
		addMode.age = iAge;

		send();
	}
}
