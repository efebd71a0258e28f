package cn.branotia.app.people;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import cn.branotia.app.AppRun;
import cn.branotia.base.context.AppContext;
import cn.branotia.base.widget.RefreshableListView;
import cn.branotia.plugin.community.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.stream.Collectors;

/** What the people tests share: another user's calls to the server, routes, lists, broadcasts. */
final class People {

    private People() {
    }

    /** A GET on the community server as the user whose token is given (e.g. "seed-token-1002"). */
    static String call(String path, String token) throws Exception {
        InputStream in = new URL("http://www.app-host.example/recruit_quan/" + path
                + (path.contains("?") ? "&" : "?") + "token=" + token).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** Opens a lanchou:// route through the app's UI bus; returns the intent of the screen it started. */
    static Intent route(String uri) {
        AppContext.getInstance().getUiBus().openUri(uri, null);
        return AppRun.started();
    }

    /** Builds and shows the screen an intent names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The rows of a screen's refresh_list. */
    static ListView rows(Activity screen) {
        return ((RefreshableListView) screen.findViewById(R.id.refresh_list)).getOriList();
    }

    static List<Intent> sent(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }
}
