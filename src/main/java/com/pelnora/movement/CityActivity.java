/*
 * Lets the user pick a city and hands it back to the caller as a RESULT_OK intent carrying the
 * City under EXTRA_CITY. onCreate wires a Baidu location listener, builds the list, search header
 * and letter bar in initView, starts locating, then asks the refresh delegate to load the city
 * list. The loaded list is kept in mList as the full set: the search box filters that copy into
 * the adapter, and the letter bar scrolls to positions the adapter reports. The header's
 * located-city text is both what is shown and the state that onClick reads.
 */
package com.pelnora.movement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.base.network.okhttp.callback.ResultCallback;
import com.base.ui.lightui.AbsRefreshDelegate;
import com.base.ui.widget.LetterBarView;
import com.base.ui.widget.TopTitleView;
import com.base.util.BaiduLocationUtils;
import com.base.util.ToastUtils;
import com.pelnora.android.R;
import com.pelnora.context.Configuration;
import com.pelnora.context.HttpExceptionHelper;
import com.pelnora.context.JBXBaseDialogActivity;
import com.pelnora.movement.adapter.CityAdapter;
import com.pelnora.user.data.City;
import com.pelnora.user.protocol.CityProtocol;
import com.uilib.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityActivity extends JBXBaseDialogActivity implements View.OnClickListener {

	private BaiduLocationUtils mBaiduLocationUtils;

	private TopTitleView mTopTitleView;

	private UltimateRecyclerView recycler_view;

	private LetterBarView letter_bar;

	private CityAdapter mAdapter;

	private CityRefreshDelegate mRefreshDelegate;

	private LinearLayoutManager mLinearLayoutManager;

	public static final String EXTRA_CITY = "EXTRA_CITY";

	private TextView tvLocationCity;

	/**
	 * Full merged list from the last successful load, top-city copies included; search always
	 * filters from here, so it must never hold a filtered subset.
	 */
	private final List<City> mList = new ArrayList<City>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		mBaiduLocationUtils = new BaiduLocationUtils(self);
		mBaiduLocationUtils.setBaiduLocationListener(new BaiduLocationUtils.BaiduLocationListener(){
			@Override
			public void result(BDLocation bdLocation,boolean isSuccess, String province,
					String city, String district) {
				if(isSuccess){
					// On a successful fix the coordinates are saved as strings, even when no city
					// name came back.
					Configuration.setLocation(self, String.valueOf(bdLocation.getLongitude()), String.valueOf(bdLocation.getLatitude()));
					if (!TextUtils.isEmpty(city)) {
						// The trailing 市 character is removed before the name is stored and shown,
						// so the saved location city and the header text match.
						Configuration.setLocationCity(self, city.replace("市", ""));
						tvLocationCity.setText(city.replace("市", ""));
					} else {
						// The header text doubles as state: onClick compares it with location_fail
						// to decide whether to retry locating; a failed fix shows it too.
						tvLocationCity.setText(getString(R.string.location_fail));
					}
				} else {
					tvLocationCity.setText(getString(R.string.location_fail));
				}
			}
			
		});

		// initView runs before locating and refreshing because it creates tvLocationCity, which
		// the location listener writes, and mRefreshDelegate, which the next line uses.
		initView();
		
        startLocation();
        
		mRefreshDelegate.refresh(false);
	}
	
	private void initView() {
		
		recycler_view = findView(R.id.recycler_view);
		// The shared loading and refresh layouts are hidden; progress for the city load comes from
		// the dialog opened in requestRefreshDatas.
		findViewById(R.id.common_loading_layout).setVisibility(View.GONE);
		findViewById(R.id.common_refresh_layout).setVisibility(View.GONE);

		letter_bar = findView(R.id.letter_bar);
		mTopTitleView = findView(R.id.rl_title);
		mTopTitleView.setTopTitleViewClickListener(this);
		
		initLetterView();

		initRefreshDelegate();
	}

	public void startLocation() {
		mBaiduLocationUtils.start();
	}

	public void selectCity(City city) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_CITY, city);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * An empty keyword restores the full list. Otherwise the keyword is upper-cased and kept where
	 * it is a substring of the pinyin field or the name, in list order. For example, typing "bj"
	 * tests "BJ" against both fields. Because mList holds top-city copies as well, a top city can
	 * match twice.
	 */
	private void search(String keyword) {
		List<City> cities = new ArrayList<City>();
		if (TextUtils.isEmpty(keyword)) {
			mAdapter.resetCity(mList);
		} else {
			keyword = keyword.toUpperCase();
			int size = mList.size();
			for (int i = 0; i < size; i++) {
				if (mList.get(i).getCityNamePy().contains(keyword)
						|| mList.get(i).getCityName().contains(keyword)) {
					cities.add(mList.get(i));
				}
			}
			mAdapter.resetCity(cities);
		}
	}

	private void initRefreshDelegate() {
		mLinearLayoutManager = new LinearLayoutManager(this);
		recycler_view.setLayoutManager(mLinearLayoutManager);

		mAdapter = new CityAdapter(this);
		recycler_view.setAdapter(mAdapter);
        
		// The search field, the all-cities option and the located-city row sit in one header given
		// to setNormalHeader, so they scroll with the list.
		View mHeader = LayoutInflater.from(this).inflate(
				R.layout.header_search, null);

		View v_current_city = mHeader.findViewById(R.id.v_current_city);
		v_current_city.setVisibility(View.VISIBLE);
		((TextView) v_current_city.findViewById(R.id.tv_letter))
				.setText(getString(R.string.current_location_city));
		tvLocationCity = ((TextView) v_current_city.findViewById(R.id.tv_name));
		// Starts as location_ing, so a tap on the row before any location result does nothing (see
		// onClick).
		tvLocationCity.setText(getString(R.string.location_ing));
		((RelativeLayout) v_current_city.findViewById(R.id.rl_city))
				.setOnClickListener(this);

		EditText et_search = (EditText) mHeader.findViewById(R.id.et_search);

		TextView tv_all_city = (TextView) mHeader.findViewById(R.id.tv_all_city);
		tv_all_city.setVisibility(View.VISIBLE);
		tv_all_city.setOnClickListener(this);

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Refilters after every edit, deletions included, so clearing the box restores the
				// full list.
				search(s.toString());
			}
		});

		recycler_view.setNormalHeader(mHeader);
		recycler_view.setItemAnimator(null);
		// The loading view, pull-to-refresh and header auto-refresh are all off, so data only
		// loads through the explicit refresh in onCreate.
		mRefreshDelegate = new CityRefreshDelegate(this, false, false);
		mRefreshDelegate.setHeaderAutoRefresh(false);
		mRefreshDelegate.attachView(findView(R.id.layout_refresh));
	}

	private void initLetterView() {
		letter_bar.setOnLetterSelectListener(new LetterBarView.OnLetterSelectListener() {

			@Override
			public void onLetterSelect(String letter) {
				// "#" scrolls to position 0, the top of the list with the header. Any other letter
				// uses the adapter's position for it, and a negative index, meaning the letter is
				// not found, leaves the list where it is.
				if (letter.equals("#")) {
					mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
				} else {
					int index = mAdapter.getLetterPostion(letter);
					if (index >= 0) {
						mLinearLayoutManager.scrollToPositionWithOffset(index,
								0);
					}
				}
			}

		});

	}
    
	private class CityRefreshDelegate extends AbsRefreshDelegate {

		public CityRefreshDelegate(Activity activity,
				boolean enableLoadingView, boolean enablePullToRefreshView) {
			super(activity, enableLoadingView, enablePullToRefreshView);
		}

		@Override
		protected boolean isDataEmpty() {
			return mAdapter.getAdapterItemCount() <= 0;
		}

		@Override
		protected void requestRefreshDatas(boolean showLoadingUI) {
			// A request is sent only when showLoadingUI is false. It opens a progress dialog
			// first, which onAfter closes.
			if (!showLoadingUI) {
				showDialog("");
				CityProtocol mCityProtocol = new CityProtocol(self);
				mCityProtocol.getCityCache(new ResultCallback<CityProtocol.CityEntity>() {

					@Override
					public void onFail(String text) {
						ToastUtils.showToastShort(self, text);
					}

					@Override
					public void onSuccess(CityProtocol.CityEntity data) {
						if (data != null) {
							List<City> list = new ArrayList<City>();
							List<City> lastlist = new ArrayList<City>();
							// Every city is added to list with its top marker cleared. Cities
							// marked "top" also get a copy, keeping the marker, in lastlist. For
							// example, with 300 cities of which 2 are top, the adapter gets 302
							// rows: the 2 copies first, then all 300 sorted through City's
							// ordering.
							for (int i = 0; i < data.getCityList().size(); i++) {
								
								City main = data.getCityList().get(i);
								
								if(main.getTopCity().equals("top")){
									City city = new City();
									city.setProvinceName(main.getProvinceName());
									city.setCityName(main.getCityName());
									city.setTopCity("top");
									city.setCityNamePy(main.getCityNamePy());
									city.setCityNamePySmal(main.getCityNamePySmal());
									city.setId(main.getId());
									lastlist.add(city);
								}
								
								
								main.setTopCity("");
								list.add(main);
								
							}
							
							Collections.sort(list);
							lastlist.addAll(list);
							mAdapter.resetCity(lastlist);
							// mList is refilled after the adapter, so later searches run over the
							// same merged list. Null data skips the update and onLoadingSuccess.
							mList.clear();
							mList.addAll(lastlist);
							mRefreshDelegate.onLoadingSuccess(false,
									System.currentTimeMillis());
						}
					}

					@Override
					public void onGetTokenFail() {

					}

					@Override
					public void onException(Exception e) {
						ToastUtils.showToastShort(self, HttpExceptionHelper.getHttpExcetionTip(self, e));
					}

					@Override
					public void onAfter() {
						// The progress dialog is closed here whatever the outcome; a failure only
						// shows its message.
						dissmisDialog();
					}
				});
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			finish();
			break;
		case R.id.tv_all_city:
			// The all-cities choice returns a City built only from the all_city text.
			selectCity(new City(getString(R.string.all_city)));
			break;
		case R.id.rl_city:
			// A failed-location text makes a tap retry locating. location_ing makes it do nothing.
			// Any other text is returned as the chosen City's name.
			if (tvLocationCity.getText().toString()
					.equals(getString(R.string.location_fail))) {
				startLocation();
			} else if (!tvLocationCity.getText().toString()
					.equals(getString(R.string.location_ing))) {
				selectCity(new City(tvLocationCity.getText().toString()));
			}
			break;
		default:
			break;
		}
	}

}
