/*
 * Hosts the address book screen. onCreate inflates the layout, tints the status bar and binds
 * views, then mounts a ContactContainerFragment as the root fragment in R.id.content. The top
 * bar's back button finishes the activity. Back navigation from child fragments comes in through
 * the OnBackToFirstListener callbacks: one performs the support back press, the other asks the
 * container fragment to restore its department position.
 */
package cn.quataren.npc.ui.activity.addressbook;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.quataren.npc.R;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.model.contact.ContactModel;
import cn.quataren.npc.model.contact.DepartModel;
import cn.quataren.npc.retrofit.RetrofitManager;
import cn.quataren.npc.statusbar.StatusBarUtil;
import cn.quataren.npc.ui.fragment.addressbook.ContactContainerFragment;
import cn.quataren.npc.ui.fragment.base.BaseMainFragment;
import cn.quataren.npc.widget.CommonToast;
import cn.quataren.npc.widget.CommonTopBar;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportActivity;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactActivity extends SupportActivity implements BaseMainFragment.OnBackToFirstListener {
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    /**
     * Kept so that onBackPopChildFragment reaches the same fragment instance that initView loaded;
     * it stays null until initView runs.
     */
    private ContactContainerFragment contactContainerFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        StatusBarUtil.setStatusBarColor(this, R.color.app_theme_color);
        // Binding must follow setContentView so that commonTop can be found in the inflated
        // layout. It must also come before the listener setup below, which dereferences commonTop.
        ButterKnife.bind(this);
        initView();
        commonTop.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        contactContainerFragment = ContactContainerFragment.newInstance();
        // loadRootFragment is the Fragmentation library call that installs the first fragment into
        // the given container view.
        loadRootFragment(R.id.content, contactContainerFragment);
    }

    /**
     * 请求contact
     */
    private void getDepartContact() {
        if (NetworkUtils.isConnected()) {
            Observable<BaseResult<AddressBookObj>> addressbookResult = RetrofitManager.getInstance().getRetrofitInterface().getAddressBook(1);
            addressbookResult.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<BaseResult<AddressBookObj>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (e != null) {
                        CommonToast.showToastMsg(ContactActivity.this, e.getMessage());
                    }
                }

                @Override
                public void onNext(BaseResult<AddressBookObj> result) {
                    if (result != null && result.getCode() == 1) {
                        AddressBookObj addressBookObj = result.getData();
                        if (addressBookObj != null) {
                            addContactToDepart(addressBookObj.getDeps(), addressBookObj);
                        }
                    }
                }
            });
        }
    }

    /**
     * 添加联系人到对应的部门
     */
    private void addContactToDepart(List<DepartModel> departs, AddressBookObj data) {
        for (DepartModel depart : departs) {
            List<ContactModel> contacts = findDepUsers(depart, data);
            if (contacts != null) {
                depart.setContacts(contacts);
            }
            if (depart.getChildren() != null && depart.getChildren().size() > 0) {
                addContactToDepart(depart.getChildren(), data);
            }
        }
    }

    /**
     * 找到当前部门的联系人
     */
    private List<ContactModel> findDepUsers(DepartModel depart, AddressBookObj data) {
        Map<String, List<ContactModel>> contacts = data.getDepuser();
        return contacts.get(String.valueOf(depart.getId()));
    }

    /**
     * Called from a fragment that wants to leave the contact screen entirely; it goes straight to
     * the superclass back handling and bypasses this class's override.
     */
    @Override
    public void onBackToFirstFragment() {
        //回到主页
        super.onBackPressedSupport();
    }

    /**
     * Called when a child fragment is popped; the null check covers a call that arrives before
     * initView has created the container.
     */
    @Override
    public void onBackPopChildFragment() {
        //回到部门的第几页
        if (contactContainerFragment != null) {
            contactContainerFragment.refreshBackDepartIndex();
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }
}
