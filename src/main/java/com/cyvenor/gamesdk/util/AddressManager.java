/*
 * Holds address data parsed from the bundled address.json asset and answers province, city and
 * district lookups over it through a lazily created singleton. loadAddressAsync reads and parses
 * the asset on a new thread, then reports a default selection to the callback registered with
 * setAddressCallBack. Until that load finishes, mAddress is null and every lookup returns null.
 * Cities link to a province, and districts link to a city, by matching their getP() value to the
 * parent's getI().
 */
package com.cyvenor.gamesdk.util;

import android.text.TextUtils;

import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.entity.LocalAddressInfo.LocalAddressItemInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class AddressManager {

	private static final String TAG = "AddressManager";
	private LocalAddressInfo mAddress;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile AddressManager mInstance;

	public interface DefaultAddressCallBack {
		public void onCallBack(List<LocalAddressItemInfo> Province, List<LocalAddressItemInfo> city, List<LocalAddressItemInfo> districts);
	}
	
	private DefaultAddressCallBack addressCallBack;

	/**
	 * Runs on the loader thread, so the callback is invoked off the caller's thread. With no
	 * parsed data, it reports three nulls; otherwise it reports all provinces, the cities of the
	 * first province and the districts of that province's first city.
	 */
	private void getDefaultAddress() {
		if (mAddress == null) {
			if (addressCallBack!=null) {
				addressCallBack.onCallBack(null, null, null);
			}
			return;
		}
		
		List<LocalAddressItemInfo> province = mAddress.getProvince();
		List<LocalAddressItemInfo> citysByProvinceList = getCitysByProvince(getProvinces().get(0));
		List<LocalAddressItemInfo> districtByCityList = getDistrictByCity(citysByProvinceList.get(0));
		
		if (addressCallBack!=null) {
			addressCallBack.onCallBack(province, citysByProvinceList, districtByCityList);
		}
	}

	public static AddressManager getInstance() {
		if (mInstance == null) {
			synchronized (AddressManager.class) {
				if (mInstance == null) {
					mInstance = new AddressManager();
				}
			}
		}
		return mInstance;
	}

	private AddressManager() {
	}
	
	public List<LocalAddressItemInfo> getCitysByProvince(LocalAddressItemInfo Province) {
		// Returns null when data is not loaded or the province or its id is missing. For example,
		// a province whose getI() is "11" collects every city whose getP() is "11", in stored
		// order.
		if (mAddress == null || Province == null || TextUtils.isEmpty(Province.getI())) {
			return null;
		}
		List<LocalAddressItemInfo> citys = new ArrayList<LocalAddressInfo.LocalAddressItemInfo>();
		List<LocalAddressItemInfo> city = mAddress.getCity();
		for (LocalAddressItemInfo info:city) {
			if (Province.getI().equals(info.getP())) {
				citys.add(info);
			}
		}
		
		return citys;
	}
	
	public List<LocalAddressItemInfo> getDistrictByCity(LocalAddressItemInfo city) {
		// Same parent-id match as getCitysByProvince, one level down: districts whose getP()
		// equals the city's getI().
		if (mAddress == null || city == null || TextUtils.isEmpty(city.getI())) {
			return null;
		}
		List<LocalAddressItemInfo> districts = new ArrayList<LocalAddressInfo.LocalAddressItemInfo>();
		List<LocalAddressItemInfo> district = mAddress.getDistrict();
		for (LocalAddressItemInfo info:district) {
			if (city.getI().equals(info.getP())) {
				districts.add(info);
			}
		}
		
		return districts;
	}
	
	
	/**
	 * 获取省
	 */
	public List<LocalAddressItemInfo> getProvinces() {
		if (mAddress == null) {
			return null;
		}
		// Copies into a new list, so callers can add or remove items without changing the loaded
		// data.
		List<LocalAddressItemInfo> provinces = new ArrayList<LocalAddressInfo.LocalAddressItemInfo>();
		List<LocalAddressItemInfo> provinceList = mAddress.getProvince();
		for (LocalAddressItemInfo info : provinceList) {
			provinces.add(info);
		}
		return provinces;
	}
	
	public void loadAddressAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder sb = new StringBuilder();
				BufferedReader br = null;
				try {
					// Lines are appended without separators; if reading fails, the partial or
					// empty text is still parsed below.
					br = new BufferedReader(new InputStreamReader(ImgoGameApplicationWrapper.getAssets().open("address.json")));
					String str;
					while ((str = br.readLine()) != null) {
						sb.append(str);
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				mAddress = JsonParser.parseJson(sb.toString(), LocalAddressInfo.class);
				// Called after mAddress is assigned so the default selection reads the freshly
				// parsed data.
				getDefaultAddress();
			}
		}).start();
	}
	
	/**
	 * Must be set before the load completes to receive the default selection; a callback set
	 * afterwards is never invoked.
	 */
	public void setAddressCallBack(DefaultAddressCallBack addressCallBack) {
		this.addressCallBack = addressCallBack;
	}

}
