/*
 * Hosts the address-book screen. onCreate shows the layout, colours the status bar and binds
 * views. It then loads PostContactContainerFragment as the root fragment in R.id.content and makes
 * the top bar's back button finish the activity. Child fragments report back navigation through
 * OnBackToFirstListener: onBackToFirstFragment runs the default back handling, and
 * onBackPopChildFragment asks the container to refresh its department index. getDepartContact
 * fetches the address book over Retrofit, passing 1. On success it walks the department tree and
 * attaches each department's contacts from a map keyed by department id.
 */
package cn.quataren.npc.ui.activity.post;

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
import cn.quataren.npc.ui.fragment.base.BaseMainFragment;
import cn.quataren.npc.ui.fragment.post.PostContactContainerFragment;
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

/**
 * activity 通讯录
 */
public class PostContactActivity extends SupportActivity implements BaseMainFragment.OnBackToFirstListener {
    private PostContactContainerFragment contactContainerFragment;
    @BindView(R.id.commonTop)
    CommonTopBar commonTop;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_contact);
        StatusBarUtil.setStatusBarColor(this, R.color.app_theme_color);
        // Must follow setContentView so the views exist to be found. It must also come before
        // commonTop.back is used below, or commonTop would still be null.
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
        contactContainerFragment = PostContactContainerFragment.newInstance();
        // Fragmentation's loadRootFragment places the container as the first fragment of
        // R.id.content.
        loadRootFragment(R.id.content, contactContainerFragment);
    }


    private void getDepartContact() {
        // When the device is offline, no request is made and no message is shown.
        if (NetworkUtils.isConnected()) {
            Observable<BaseResult<AddressBookObj>> addressbookResult = RetrofitManager.getInstance().getRetrofitInterface().getAddressBook(1);
            addressbookResult
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResult<AddressBookObj>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (e != null) {
                                CommonToast.showToastMsg(PostContactActivity.this, e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(BaseResult<AddressBookObj> result) {
                            if (result != null) {
                                // Only code 1 counts as success; a result with any other code is
                                // dropped without a message.
                                if (result.getCode() == 1) {
                                    AddressBookObj addressBookObj = result.getData();
                                    if (addressBookObj != null) {
                                        addContactToDepart(addressBookObj.getDeps(), addressBookObj);
                                    }
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Walks the tree depth-first. For example, department 5 with child 7 gets the list stored
     * under "5", then the recursion gives 7 the list under "7". A department with no entry keeps
     * its current contacts, because a null list is skipped. departs must be non-null at the top
     * level; child lists are checked before the recursion.
     */
    private void addContactToDepart(List<DepartModel> departs, AddressBookObj data) {
        for (DepartModel depart : departs) {
            List<ContactModel> contacts = findDepUsers(depart, data);
            if (contacts!=null){
                depart.setContacts(contacts);
            }
            if (depart.getChildren() != null && depart.getChildren().size() > 0) {
                addContactToDepart(depart.getChildren(), data);
            }
        }
    }

    private List<ContactModel> findDepUsers(DepartModel depart, AddressBookObj data) {
        Map<String, List<ContactModel>> contacts = data.getDepuser();
        // Map keys are department ids written as decimal strings, so id 12 looks up "12". A
        // missing key returns null, and getDepuser must not be null.
        return contacts.get(String.valueOf(depart.getId()));
    }


    @Override
    public void onBackToFirstFragment() {
        // Hands control to Fragmentation's default back handling once the first fragment is
        // reached.
        super.onBackPressedSupport();
    }

    @Override
    public void onBackPopChildFragment() {
        if (contactContainerFragment != null) {
            // Guarded because the container is assigned only in initView.
            contactContainerFragment.refreshBackDepartIndex();
        }
    }

    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }
}
