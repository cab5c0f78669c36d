/*
 * Runs an address form for adding a new address or editing an existing one, with four text fields
 * and three linked spinners for province, city and district. The host presenter loads the local
 * area data and returns it through loadAddressFromAssetsSuccess, which fills the three spinner
 * adapters. Each spinner's listener narrows the lists below it and stores the chosen names in
 * mChooseProvince, mChooseCity and mChooseDistrict. An "address" parcelable in the arguments
 * switches the save button to update mode, and any text edit or area pick rechecks whether saving
 * is enabled. Saving checks the phone number, joins the three area names and sends add or update
 * parameters through the presenter, whose success callbacks show a toast and leave the screen.
 */
package com.cyvenor.gamesdk.main.fragment.userinfo;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.adapter.AddressAdapter;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.params.AddAddressParams;
import com.cyvenor.gamesdk.main.params.UpdateAddressParams;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.AddressManager;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.SimpleTextWatcher;

import java.util.List;

public class ImgoEditAddressFragment extends ImgoAddressFragmentBase implements
        AddressContract.AddressEditCallback {
    public static final String TAG = "ImgoEditAddressFragment";

    private EditText mEtName;
    private EditText mEtPhoneNum;
    private EditText mEtDetailAddress;
    private EditText mEtPostNum;
    private TextView mBtnSave;

    private Spinner mSpProvince; //省
    private Spinner mSpCity;     //市
    private Spinner mSpDistrict; //区县

    private AddressAdapter mProvinceAdapter;
    private AddressAdapter mCityAdapter;
    private AddressAdapter mDistrictAdapter;

    /**
     * These hold names only, as returned by getN. They stay null until the first area is picked,
     * and enableSaveBtn treats null as empty, so the button stays disabled until then.
     */
    private String mChooseProvince; //选中的省
    private String mChooseCity;     //选中的市
    private String mChooseDistrict; //选中的区县

    /**
     * The adapters receive these same list objects, so a spinner position indexes straight into
     * them.
     */
    private List<LocalAddressInfo.LocalAddressItemInfo> mChooseCities;
    private List<LocalAddressInfo.LocalAddressItemInfo> mChooseDistricts;

    /**
     * Null in add mode. _update reads it without a check, so it may only run when the update
     * listener is attached, and changeSaveBtn attaches that listener only when this is non-null.
     */
    private AddressInfo mModifyAddress; //修改地址时，保存的原地址信息

    /**
     * Choosing a province reloads the city list and the district list of that province's first
     * city (or of the city the edited address names), shows both entries, then rechecks the save
     * button.
     */
    private AdapterView.OnItemSelectedListener mProvinceSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            mSpProvince.setSelection(position, true);
            LocalAddressInfo.LocalAddressItemInfo province =
                    mProvinceAdapter.getItem(position);
            mChooseProvince = province.getN();
            //找到当前省下的所有城市
            mChooseCities = AddressManager.getInstance().getCitysByProvince(province);
            // The adapter must hold the new list before the selection below, because cityPosition
            // indexes into it.
            mCityAdapter.setList(mChooseCities);
            mCityAdapter.notifyDataSetChanged();

            // Choosing a province resets city and district to the first (or stored) entry of each
            // new list, so every province needs at least one city and every city at least one
            // district; get on an empty list throws.
            int cityPosition = storedPosition(mChooseCities, mChooseProvince);
            mSpCity.setSelection(cityPosition);
            LocalAddressInfo.LocalAddressItemInfo city = mChooseCities.get(cityPosition);
            mChooseCity = city.getN();
            //找到当前城市所有的区县
            mChooseDistricts = AddressManager.getInstance().getDistrictByCity(city);
            mDistrictAdapter.setList(mChooseDistricts);
            mDistrictAdapter.notifyDataSetChanged();
            // The prefix is province plus city because the stored area joins all three names with
            // no separator.
            int districtPosition = storedPosition(mChooseDistricts, mChooseProvince + mChooseCity);
            mSpDistrict.setSelection(districtPosition);
            mChooseDistrict = mChooseDistricts.get(districtPosition).getN();

            // The button is rechecked only after all three names are set, so it sees the new
            // province together with its city and district.
            enableSaveBtn();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Choosing a city reloads only the district list and selects its first entry (or the one the
     * edited address names).
     */
    private AdapterView.OnItemSelectedListener mCitySelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            mSpCity.setSelection(position, true);
            LocalAddressInfo.LocalAddressItemInfo city = mCityAdapter.getItem(position);
            mChooseCity = city.getN();
            // mChooseProvince still holds the province listener's pick, so matching against the
            // stored area uses the current province.
            mChooseDistricts = AddressManager.getInstance().getDistrictByCity(city);
            int districtPosition = storedPosition(mChooseDistricts, mChooseProvince + mChooseCity);
            mChooseDistrict = mChooseDistricts.get(districtPosition).getN();
            mDistrictAdapter.setList(mChooseDistricts);
            mDistrictAdapter.notifyDataSetChanged();
            mSpDistrict.setSelection(districtPosition);
            enableSaveBtn();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * A district has no list below it, so picking one only stores its name and rechecks the
     * button.
     */
    private AdapterView.OnItemSelectedListener mDistrictSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            mSpDistrict.setSelection(position, true);
            LocalAddressInfo.LocalAddressItemInfo district = mDistrictAdapter.getItem(position);
            mChooseDistrict = district.getN();
            enableSaveBtn();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * changeSaveBtn attaches this in add mode, when no address was passed in.
     */
    private View.OnClickListener mAddClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _add();
        }
    };

    /**
     * changeSaveBtn attaches this in edit mode, instead of the add listener.
     */
    private View.OnClickListener mUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            _update();
        }
    };

    /**
     * Builds add parameters from the fields and the chosen area and sends them through the host
     * presenter. It does nothing if no presenter is attached. If the phone fails
     * StringUtils.isPhoneNumber, it shows a toast and sends nothing.
     */
    @NetworkCheck
    private void _add() {
        AddressPresenter presenter = getHostPresenter();
        if (presenter == null) {
            return;
        }
        String phone = UserInterfaceHelper.getText(mEtPhoneNum);
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtil.showToastShort("手机号码格式不正确");
            return;
        }
        AddAddressParams params = new AddAddressParams();
        params.unionId = UserInfoCache.getInstance().getUnionId();
        params.name = UserInterfaceHelper.getText(mEtName);
        params.phone = phone;
        params.postcode = UserInterfaceHelper.getText(mEtPostNum);
        params.address = UserInterfaceHelper.getText(mEtDetailAddress);
        // The area is a plain concatenation: province "A", city "B" and district "C" give "ABC".
        StringBuilder area = new StringBuilder();
        area.append(mChooseProvince);
        area.append(mChooseCity);
        area.append(mChooseDistrict);
        params.area = area.toString();
        // New addresses always go out with status 1, while _update resends the edited address's
        // own status.
        params.status = 1;
        presenter.addAddress(params);
    }

    /**
     * Asks the presenter for the local area data, which arrives in loadAddressFromAssetsSuccess.
     * If no presenter is attached, the spinners stay empty.
     */
    private void _loadAddressInfoFromAssets() {
        AddressPresenter presenter = getHostPresenter();
        if (presenter == null) {
            return;
        }
        presenter.loadLocalAddress();
    }

    @NetworkCheck
    private void _update() {
        AddressPresenter presenter = getHostPresenter();
        if (presenter == null) {
            return;
        }
        String phone = UserInterfaceHelper.getText(mEtPhoneNum);
        if (!StringUtils.isPhoneNumber(phone)) {
            ToastUtil.showToastShort("手机号码格式不正确");
            return;
        }
        UpdateAddressParams params = new UpdateAddressParams();
        params.unionId = UserInfoCache.getInstance().getUnionId();
        // This method is reached only through mUpdateListener, so mModifyAddress is non-null here.
        params.id = mModifyAddress.getId();
        params.name = UserInterfaceHelper.getText(mEtName);
        params.phone = phone;
        params.postcode = UserInterfaceHelper.getText(mEtPostNum);
        params.address = UserInterfaceHelper.getText(mEtDetailAddress);
        // This uses the same concatenation as _add but goes into the district field.
        // storedPosition later matches area names against the start of that stored string.
        StringBuilder area = new StringBuilder();
        area.append(mChooseProvince);
        area.append(mChooseCity);
        area.append(mChooseDistrict);
        params.district = area.toString();
        params.status = mModifyAddress.getStatus();
        presenter.updateAddress(params);
    }

    /**
     * Chooses the mode from the "address" argument. With an address, it fills the four fields and
     * attaches the update listener. Otherwise it attaches the add listener. The save label is set
     * only when a Bundle exists.
     */
    private void changeSaveBtn() {
        Bundle argv = getArguments();
        if (argv != null) {
            mModifyAddress = argv.getParcelable("address");
            if (mModifyAddress != null) {
                String name = mModifyAddress.getName();
                String phone = mModifyAddress.getPhone();
                String detailAddr = mModifyAddress.getAddress();
                String postCode = mModifyAddress.getPostcode();
                // Each setText fires the text watchers, so enableSaveBtn runs here with whatever
                // area names are set at that moment.
                mEtName.setText(name);
                mEtPhoneNum.setText(phone);
                mEtDetailAddress.setText(detailAddr);
                mEtPostNum.setText(postCode);
                mBtnSave.setText(getString("imgo_game_sdk_user_center_address_commit_modify"));
                mBtnSave.setOnClickListener(mUpdateListener);
                // The early return keeps the add listener below from replacing the update
                // listener.
                return;
            }
            mBtnSave.setText(getString("imgo_game_sdk_save_str"));
        }
        mBtnSave.setOnClickListener(mAddClickListener);
    }

    /**
     * The position of the entry whose name follows the names above it in the edited address's
     * stored area, so that area shows until the user picks another; 0 when none does.
     */
    private int storedPosition(List<LocalAddressInfo.LocalAddressItemInfo> items, String above) {
        // The mModifyAddress check in the loop condition makes add mode fall through to 0 at once.
        for (int i = 0; mModifyAddress != null && i < items.size(); i++) {
            // String.valueOf turns a null stored district into "null", so the test just fails
            // instead of throwing. Example: stored "ABC", above "A" and items "X", "B" give 1,
            // because "ABC" starts with "AB".
            if (String.valueOf(mModifyAddress.getDistrict()).startsWith(above + items.get(i).getN())) {
                return i;
            }
        }
        // Also returned for an empty list.
        return 0;
    }

    /**
     * Enables saving only when all four fields and all three area names are non-empty. It returns
     * quietly if the button has not been found yet.
     */
    private void enableSaveBtn() {
        if (mBtnSave == null) {
            return;
        }
        String name = UserInterfaceHelper.getText(mEtName);
        String phone = UserInterfaceHelper.getText(mEtPhoneNum);
        String postCode = UserInterfaceHelper.getText(mEtPostNum);
        String detailAddr = UserInterfaceHelper.getText(mEtDetailAddress);
        boolean enable = !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(phone)
                && !TextUtils.isEmpty(postCode)
                && !TextUtils.isEmpty(detailAddr)
                && !TextUtils.isEmpty(mChooseProvince)
                && !TextUtils.isEmpty(mChooseCity)
                && !TextUtils.isEmpty(mChooseDistrict);
        mBtnSave.setEnabled(enable);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_edit_address";
    }

    /**
     * Finds the views by resource name and caps input length at 20 characters for the name, 11 for
     * the phone and 100 for the detail address. The post code has no cap.
     */
    @Override
    protected void onInitializeUI(View contentView, Bundle savedInstanceState) {
        mEtName = (EditText) findViewByName("et_user_center_modify_address_name");
        mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        mEtPhoneNum = (EditText) findViewByName("et_user_center_modify_address_phone");
        mEtPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mEtDetailAddress = (EditText) findViewByName("et_user_center_modify_address_detail_addr");
        mEtDetailAddress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        mEtPostNum = (EditText) findViewByName("et_user_center_modify_post_code");
        mBtnSave = (TextView) findViewByName("btn_user_center_modify_addr_save");

        mSpProvince = (Spinner) findViewByName("sp_addr_chooser_province");
        mSpCity = (Spinner) findViewByName("sp_addr_chooser_city");
        mSpDistrict = (Spinner) findViewByName("sp_addr_chooser_district");

        // Each of the four watchers rechecks the button after any edit, so clearing a field
        // disables saving again.
        mEtName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                enableSaveBtn();
            }
        });
        mEtPhoneNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                enableSaveBtn();
            }
        });
        mEtDetailAddress.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                enableSaveBtn();
            }
        });
        mEtPostNum.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                enableSaveBtn();
            }
        });
    }

    /**
     * Needs the spinners found in onInitializeUI. It builds one adapter per level and attaches the
     * selection listeners before requesting data, so selections made by the load reach them.
     */
    @Override
    protected void onInitializeData(Bundle argv) {
        super.onInitializeData(argv);
        mProvinceAdapter = new AddressAdapter(getActivity());
        mCityAdapter = new AddressAdapter(getActivity());
        mDistrictAdapter = new AddressAdapter(getActivity());
        mSpProvince.setAdapter(mProvinceAdapter);
        mSpCity.setAdapter(mCityAdapter);
        mSpDistrict.setAdapter(mDistrictAdapter);

        mSpProvince.setOnItemSelectedListener(mProvinceSelectListener);
        mSpCity.setOnItemSelectedListener(mCitySelectListener);
        mSpDistrict.setOnItemSelectedListener(mDistrictSelectListener);

        // The data is loaded before changeSaveBtn runs. changeSaveBtn fills only the text fields;
        // the spinners show the edited address's stored area once the data is in.
        _loadAddressInfoFromAssets();

        changeSaveBtn();
    }

    /**
     * Presenter callback after a successful add: it shows a toast, then leaves through the host
     * activity's back action.
     */
    @Override
    public void addAddressSuccess() {
        ToastUtil.showToastShort(getString("imgo_game_sdk_user_center_modify_addr_add_success"));
        callHostActivityOnBackPressed();
    }

    /**
     * Presenter callback after a successful update, handled the same way as an add.
     */
    @Override
    public void updateAddressSuccess() {
        ToastUtil.showToastShort(getString("imgo_game_sdk_user_center_addr_modify_success"));
        callHostActivityOnBackPressed();
    }

    /**
     * Each list is replaced and reset to index 0, the province to the edited address's one. Until
     * the province listener runs and narrows them, the city and district spinners show the full
     * lists from info.
     */
    @Override
    public void loadAddressFromAssetsSuccess(LocalAddressInfo info) {
        // The null checks cover a callback that arrives before the adapters or spinners exist.
        if (mProvinceAdapter != null && mSpProvince != null) {
            mProvinceAdapter.setList(info.getProvince());
            // An empty prefix makes storedPosition compare each province name with the start of
            // the stored area.
            mSpProvince.setSelection(storedPosition(info.getProvince(), ""), true);
        }

        if (mCityAdapter != null && mSpCity != null) {
            mCityAdapter.setList(info.getCity());
            mSpCity.setSelection(0, true);
        }

        if (mDistrictAdapter != null && mSpDistrict != null) {
            mDistrictAdapter.setList(info.getDistrict());
            mSpDistrict.setSelection(0, true);
        }
    }

    /**
     * Errors reported by the presenter are ignored: the form stays as it is and shows no message.
     */
    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {

    }
}
