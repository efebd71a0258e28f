/*
 * Builds the discovery tab: a banner carousel, up to three activity previews, up to three topic
 * previews, and buttons that open the full activity and topic lists. onCreateView inflates once
 * and keeps the layout, finds every view, then starts three separate requests whose callbacks fill
 * those views. Banners come through a BannerController with an inline listener, activities through
 * an ActivityListController that calls back complete, and topics through a TopicManageService that
 * calls back OnRefreshCompleted. onResume and onPause report page start and end to the analytics
 * agent, and onDestroyView detaches the kept layout for reuse.
 */
package cn.branotia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.branotia.app.R;
import cn.branotia.app.activity.ActivityConstants;
import cn.branotia.app.activity.ActivityListActivity;
import cn.branotia.app.controller.activity.ActivityListController;
import cn.branotia.app.widget.ActivityListItem;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.controller.BannerController;
import cn.branotia.base.controller.ControllerListener;
import cn.branotia.base.plugin.BundleContextFactory;
import cn.branotia.base.service.UserInfoService;
import cn.branotia.base.util.AlertMessage;
import cn.branotia.base.widget.banner.ImageCycleView;
import cn.branotia.community.model.Topic;
import cn.branotia.community.model.json.CommonResponse;
import cn.branotia.community.model.json.TopicListJson;
import cn.branotia.community.service.RequestDoneListener;
import cn.branotia.community.service.TopicManageService;
import cn.branotia.community.ui.activities.TopicListActivity;
import cn.branotia.community.ui.widget.TopicListItem;
import cn.branotia.core.activity.model.Activity;
import cn.branotia.core.common.model.Banner;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the listener for clicks, for the activity controller's completion and for the topic
 * request's result.
 */
public class DiscoverFragment extends Fragment implements View.OnClickListener, ControllerListener, RequestDoneListener {

    private View layout;
    private int requestCode;
    private BannerController bannerController;
    private ImageCycleView bannerView;
    private ActivityListController activityListController;
    // activity views
    private ActivityListItem activityBigItem;
    private ActivityListItem activitySmallItem1;
    private ActivityListItem activitySmallItem2;
    // topic views
    private TopicListItem topicBigItem;
    private TopicListItem topicSmallItem1;
    private TopicListItem topicSmallItem2;
    // topic services
    private TopicManageService topicService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout != null) {
            return layout;
        }
        requestCode = ActivityConstants.REQUEST_CODE_MAINACTIVITY++;
        layout = inflater.inflate(R.layout.fragment_discover, null, false);
        initView();
        // Runs after initView because every callback started here writes into the views it found.
        initController();
        return layout;
    }

    private void initView() {
        bannerView = (ImageCycleView) layout.findViewById(R.id.banner_view);
        layout.findViewById(R.id.discover_activity_button).setOnClickListener(this);
        layout.findViewById(R.id.discover_topic_button).setOnClickListener(this);
        layout.findViewById(R.id.discover_more_activity_button).setOnClickListener(this);
        layout.findViewById(R.id.discover_more_topic_button).setOnClickListener(this);
        activityBigItem = (ActivityListItem) layout.findViewById(R.id.discover_activity_big_item);
        activitySmallItem1 = (ActivityListItem) layout.findViewById(R.id.discover_activity_small_item_1);
        activitySmallItem2 = (ActivityListItem) layout.findViewById(R.id.discover_activity_small_item_2);
        topicBigItem = (TopicListItem) layout.findViewById(R.id.discover_topic_big_item);
        topicSmallItem1 = (TopicListItem) layout.findViewById(R.id.discover_topic_small_item_1);
        topicSmallItem2 = (TopicListItem) layout.findViewById(R.id.discover_topic_small_item_2);
    }

    private void initController() {
        bannerController = new BannerController(this.getActivity(), new ControllerListener() {

            @Override
            public void complete() {
                // Fires once the banner list has loaded, and the list is read from the controller
                // at that point. Clicking an image hands the banner's link to the app's UI bus
                // with null as the second argument.
                bannerView.setImageResources(bannerController.getBannerList(), new ImageCycleView.ImageCycleViewListener() {

                    @Override
                    public void displayImage(String imageURL, ImageView imageView) {

                    }

                    @Override
                    public void onImageClick(Banner info, int postion, View imageView) {
                        AppContext.getInstance().getUiBus().openUri(info.getLink(), null);
                    }
                });
            }
        });
        bannerController.requestBannerList(4);
        activityListController = new ActivityListController(this.getActivity(), this);
        activityListController.getList(false);
        queryTopicList();
    }

    private void queryTopicList() {
        // A new service is created for each query, and the fragment itself receives the result of
        // a request sent with an empty RequestParams and an empty map.
        topicService = new TopicManageService();
        RequestParams maps = new RequestParams();
        topicService.requestTopicList(this, maps, new HashMap<>());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewGroup group = (ViewGroup) layout.getParent();
        group.removeView(layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DiscoverFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DiscoverFragment");
    }

    @Override
    public void onClick(View v) {
        // Both the header button and the "more" button of a section open the same list screen;
        // clicks from any other view are ignored.
        if (v.getId() == R.id.discover_activity_button || v.getId() == R.id.discover_more_activity_button) {
            Intent intent = new Intent(getActivity(), ActivityListActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.discover_topic_button || v.getId() == R.id.discover_more_topic_button) {
            Intent intent = new Intent(getActivity(), TopicListActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void complete() {
        // Fills the big item with the first activity and the two small items with the second and
        // third; a small item with no activity is set GONE. With two activities, items 0 and 1 are
        // shown and the second small item is hidden. A null or empty list leaves all three items
        // as inflated, and hidden items are never made visible again here.
        List<Activity> activityList = activityListController.getActivityList();
        if (activityList != null && activityList.size() > 0) {
            activityBigItem.setActivity(activityList.get(0));
            if (activityList.size() > 1) {
                activitySmallItem1.setActivity(activityList.get(1));
            } else {
                activitySmallItem1.setVisibility(View.GONE);
            }
            if (activityList.size() > 2) {
                activitySmallItem2.setActivity(activityList.get(2));
            } else {
                activitySmallItem2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void OnRefreshCompleted(CommonResponse commonResponse) {
        // The cast assumes the topic request always answers with a TopicListJson.
        TopicListJson topicListJson = (TopicListJson) commonResponse.getResponseJson();
        switch (topicListJson.getResult()) {
        // Result 100 fills the topic items by the same rule that complete applies to activities.
        case 100: {
            List<Topic> topicList = topicListJson.getTopics();
            if (topicList != null && topicList.size() > 0) {
                topicBigItem.setTopic(topicList.get(0));
                if (topicList.size() > 1) {
                    topicSmallItem1.setTopic(topicList.get(1));
                } else {
                    topicSmallItem1.setVisibility(View.GONE);
                }
                if (topicList.size() > 2) {
                    topicSmallItem2.setTopic(topicList.get(2));
                } else {
                    topicSmallItem2.setVisibility(View.GONE);
                }
            }
        }
        break;
        // Result -1000 shows the fixed network error text.
        case -1000: {
            AlertMessage.show(getActivity(), R.string.network_error_hint2);
        }
        break;
        case 203:
        case 204: {
            // For 203 and 204 the server's own description is shown, and then an automatic login
            // is attempted.
            AlertMessage.show(getActivity(), topicListJson.getResultDesc());
            UserInfoService userInfoService = BundleContextFactory.getInstance().getUserInfoService();
            // No login is attempted when the bundle context gives no user info service.
            if (userInfoService != null) {
                userInfoService.autoLogin();
            }
        }
        break;
        // Any other result code leaves the views unchanged.
        default: {
            // do nothing
        }
        break;
        }
    }
}
