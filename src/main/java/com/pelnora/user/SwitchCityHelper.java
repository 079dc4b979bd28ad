/*
 * Shows a bottom-anchored dialog with two wheels, provinces and cities, and reports the picked
 * pair to a listener. show() opens the dialog and calls loadCities, which asks CityProtocol for
 * provinces and a flat city list unless the last load counts as fresh. Every callback ends in
 * inflateDatas, which fills the province wheel, selects the located or default province and fills
 * the city wheel with that province's cities. Later province changes rebuild the city wheel
 * through updateCities, and OK passes the current pair to OnSelectCityListener.
 */
package com.pelnora.user;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.lightui.helper.LoadingHelper;
import com.base.ui.widget.wheel.OnWheelChangedListener;
import com.base.ui.widget.wheel.OnWheelScrollListener;
import com.base.ui.widget.wheel.WheelView;
import com.base.util.ContextUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.user.data.City;
import com.pelnora.user.data.Province;
import com.pelnora.user.protocol.CityProtocol;

import java.util.ArrayList;
import java.util.List;

public class SwitchCityHelper {
	private static final String TAG = "SwitchCityHelper";
	/**
	 * 数据有效期.
	 */
	public static final long CACHE_TIME = 60 * 60 * 1000;

	/**
	 * Static, so all instances share it; zero means no load is recorded, and fromCache then
	 * answers false.
	 */
	private static long lastUpdateTime;

	private CityProtocol protocol;

	private Activity mActivity;

	private WheelView mProvinceListView;
	private WheelView mCityListView;

	/**
	 * Only the province wheel is given this row count.
	 */
	final int VISIBLE_ITEMS = 5;
	/**
	 * True from scroll start to scroll finish, so onChanged does not rebuild the city list at
	 * every step of a fling; onScrollingFinished rebuilds it once for the final province.
	 */
	private boolean mProvinceListsScrolling = false;

	private SwitchCityAdapter mProvinceAdapter;
	private SwitchCityAdapter mCityAdapter;

	/**
	 * Replaced only when a response carries both lists, so an earlier good load survives failed or
	 * partial ones.
	 */
	private final List<Province> mProvinceList = new ArrayList<Province>();
	/**
	 * Cities of every province in one list; getCurrentCityList picks a province's cities by name.
	 */
	private final List<City> mCityList = new ArrayList<City>();

	private LoadingHelper loadingHelper;

	private Dialog mDialog;
	private OnSelectCityListener mOnSelectCityListener;

	/**
	 * Read when inflateDatas runs, so setLocate only affects the selection if it is called before
	 * the data arrives.
	 */
	private String mLocateProvince;
	private String mLocateCityCode;

	public void setOnSelectCityListener(OnSelectCityListener listener) {
		this.mOnSelectCityListener = listener;
	}

	public void setLocate(String locateProvince, String locateCityCode) {
		this.mLocateProvince = locateProvince;
		this.mLocateCityCode = locateCityCode;
	}

	/**
	 * The dialog and wheels are built here; nothing is shown or loaded until show().
	 */
	public SwitchCityHelper(Activity activity) {
		this.mActivity = activity;
		initDialog();
	}

	private void initDialog() {
		mDialog = new Dialog(mActivity, R.style.customDialog);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_switch_dialog, null);
		loadingHelper = new LoadingHelper(mActivity);
		loadingHelper.initView(view);
		// This list view is swapped with the loading and fail views that loadingHelper manages.
		loadingHelper.setNormalView(view.findViewById(R.id.fx_id_same_city_switch_city_list));
		loadingHelper.setRefreshOnClickListener(mRetry);

		initWheel(view);

		TextView title = (TextView) view.findViewById(R.id.common_dialog_title_text);
		title.setText(mActivity.getString(R.string.select_area_dialog_title));
		view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				// Without a city to pick (still loading, a failed load, a province without
				// cities) OK only closes the dialog.
				if (mOnSelectCityListener != null && !mCityAdapter.isEmpty()) {
					CharSequence province = mProvinceAdapter.getItemText(mProvinceAdapter
							.getCurrentItem());
					CharSequence city = mCityAdapter.getItemText(mCityAdapter.getCurrentItem());
					// With province "A" and city "B" the listener gets text "A B" and value "A,B".
					mOnSelectCityListener.onSelectCity(province + " " + city, province + "," + city);
				}
			}
		});
		view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		mDialog.setContentView(view);
		mDialog.setCancelable(true);

		// Stretches the dialog to the screen width and pins it to the bottom edge.
		Window dlgWin = mDialog.getWindow();
		WindowManager.LayoutParams lp = dlgWin.getAttributes();
		lp.width = ContextUtils.getScreenWidth(mActivity);
		dlgWin.setAttributes(lp);
		dlgWin.setGravity(Gravity.BOTTOM);

		protocol = new CityProtocol(mActivity);

	}

	public void initWheel(View view) {
		mProvinceListView = (WheelView) view.findViewById(R.id.province_list);
		mCityListView = (WheelView) view.findViewById(R.id.city_list);
		// 省份滚轮
		mProvinceListView.setVisibleItems(VISIBLE_ITEMS);
		mProvinceListView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps the adapter's current index equal to the wheel's, so item drawing follows
				// the selection.
				updateCurrentAdapterItem(wheel);
				if (!mProvinceListsScrolling) {
					// Taps and programmatic moves reach here without a scroll, so the city list is
					// rebuilt right away.
					updateCities(newValue);
				}
			}
		});

		mProvinceListView.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				mProvinceListsScrolling = true;
			}

			public void onScrollingFinished(WheelView wheel) {
				mProvinceListsScrolling = false;
				updateCurrentAdapterItem(wheel);
				// If the province wheel stops on index 3, the cities of the fourth province
				// replace the city wheel's list and it resets to the first city.
				updateCities(mProvinceListView.getCurrentItem());

			}
		});

		// 市区滚轮
		mCityListView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCurrentAdapterItem(wheel);
			}
		});
		mCityListView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				updateCurrentAdapterItem(wheel);
			}
		});
		mProvinceAdapter = new SwitchCityAdapter(mActivity, SwitchCityAdapter.TYPE_PROVINCE);
		mCityAdapter = new SwitchCityAdapter(mActivity, SwitchCityAdapter.TYPE_CITY);
		mProvinceListView.setViewAdapter(mProvinceAdapter);
		mCityListView.setViewAdapter(mCityAdapter);
		mCityAdapter.setLocateCityCode(mLocateCityCode);
	}

	/**
	 * Without provinces only the fail view, with its retry, is shown; otherwise the adapter gets
	 * the list before any index is looked up, because selection by name needs the data.
	 */
	private void inflateDatas() {
		if (mProvinceList.isEmpty()) {
			loadingHelper.showFailView();
		} else {
			mProvinceAdapter.setDataAndRefresh(mProvinceList);
			// 初始化当前选中省市
			if (!TextUtils.isEmpty(mLocateProvince)) {// 如果有定位省份
				mProvinceAdapter.setCurrentItem(mLocateProvince);
				mProvinceListView.setCurrentItem(mProvinceAdapter.getCurrentItem());
				// 取出当前省份的市区集合
				String province = mProvinceList.get(mProvinceAdapter.getCurrentItem())
						.getProvinceName();
				mCityListView.invalidateWheel(true);
				mCityAdapter.setDataAndRefresh(getCurrentCityList(province));
				mCityAdapter.setTextSize(18);
				// the first city unless the located one is in the list
				mCityAdapter.setCurrentItem(0);
				mCityAdapter.setCurrentItem(mLocateCityCode);
				mCityListView.setCurrentItem(mCityAdapter.getCurrentItem());
			} else {
				// With no located province, the default province name from the string resources is
				// selected instead.
				mProvinceAdapter.setCurrentItem(mActivity.getString(R.string.default_province));
				// 取出当前省份的市区集合
				String province = mProvinceList.get(mProvinceAdapter.getCurrentItem())
						.getProvinceName();
				mCityAdapter.setDataAndRefresh(getCurrentCityList(province));
				mCityAdapter.setTextSize(18);
				// The wheel is put on the default province too, and updateCities then loads its
				// cities and selects the first.
				mProvinceListView.setCurrentItem(mProvinceAdapter.getCurrentItem());
				updateCities(mProvinceAdapter.getCurrentItem());
			}
		}

	}

	/**
	 * 显示当前选择器.
	 */
	public void show() {
		// Opened before loading so the loading view appears inside the dialog while the request
		// runs.
		if (mDialog != null) {
			mDialog.show();
		}
		loadCities(fromCache());
	}

	/**
	 * 是否为缓存.
	 * 
	 * @return 是否为缓存数据。
	 */
	private boolean fromCache() {
		long now = System.currentTimeMillis();
		// Loaded 30 minutes ago gives 1,800,000 ms, below the 3,600,000 ms limit, so true; at 61
		// minutes it is false.
		return lastUpdateTime > 0 && now - lastUpdateTime < CACHE_TIME;
	}

	/**
	 * 加载数据.
	 * 
	 * @param fromCache
	 *            是否加载缓存数据
	 */
	private void loadCities(boolean fromCache) {
		// A first load shows the loading view; with earlier data the wheels stay visible during a
		// refresh.
		if (mProvinceAdapter.isEmpty()) {
			loadingHelper.showLoadingView();
		} else {
			loadingHelper.showNormalView();
		}

		// Fetches when the data is stale or nothing is loaded yet; fresh data on screen means no
		// request and the wheels keep their positions.
		if (!fromCache || mProvinceAdapter.isEmpty()) {
			protocol.getCityCache(new ResultCallback<CityProtocol.CityEntity>() {

				@Override
				public void onSuccess(CityProtocol.CityEntity t) {
					loadingHelper.showNormalView();
					// A response missing either list leaves both lists as they were.
					if (t != null && t.getCityList() != null && t.getpNameList() != null) {
						mProvinceList.clear();
						mProvinceList.addAll(t.getpNameList());
						mCityList.clear();
						mCityList.addAll(t.getCityList());
					}
					inflateDatas();
				}

				// A failure keeps the lists as they were, like a partial result: the fail view
				// with its retry shows when no provinces were ever loaded.
				@Override
				public void onFail(String reason) {
					inflateDatas();
				}

				@Override
				public void onGetTokenFail() {
					inflateDatas();
				}

				@Override
				public void onPostError() {
					inflateDatas();
				}

				@Override
				public void onException(Exception e) {
					// Besides the toast, this path behaves like the other failures.
					ToastUtils.showToastShort(mActivity,
							HttpExceptionHelper.getHttpExcetionTip(mActivity, e));
					inflateDatas();
				}
			});
		}
	}

	/**
	 * Shared by both wheels: the cast relies on each wheel having a SwitchCityAdapter set in
	 * initWheel.
	 */
	private void updateCurrentAdapterItem(WheelView wheel) {
		SwitchCityAdapter adapter = (SwitchCityAdapter) wheel.getViewAdapter();
		adapter.setCurrentItem(wheel.getCurrentItem());
		wheel.invalidateWheel(false);
	}

	/**
	 * item must be a valid index into mProvinceList, which both callers take from the province
	 * wheel.
	 */
	private void updateCities(int item) {
		String province = mProvinceList.get(item).getProvinceName();
		mCityListView.invalidateWheel(true);
		mCityAdapter.setDataAndRefresh(getCurrentCityList(province));
		mCityAdapter.setTextSize(18);
		// Adapter and wheel both go back to index 0 so they agree on the first city of the new
		// province.
		mCityAdapter.setCurrentItem(0);
		mCityListView.setCurrentItem(0);
	}

	/**
	 * Keeps the order of mCityList and compares names exactly; a name without cities yields an
	 * empty list, which makes OK just close the dialog.
	 */
	public List<City> getCurrentCityList(String province) {
		List<City> currentList = new ArrayList<City>();
		for (int i = 0; i < mCityList.size(); i++) {
			if (mCityList.get(i).getProvinceName().equals(province)) {
				currentList.add(mCityList.get(i));
			}
		}
		return currentList;
	}

	public interface OnSelectCityListener {
		/**
		 * text joins the names with a space, value with a comma.
		 */
		public void onSelectCity(String text, String value);
	}

	/**
	 * Set as the fail view's refresh action; the fail view only appears with no provinces, so
	 * loadCities then always sends a request.
	 */
	View.OnClickListener mRetry = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			loadingHelper.showRefreshHiddenLoading(false);
			loadCities(fromCache());
		}
	};
}
