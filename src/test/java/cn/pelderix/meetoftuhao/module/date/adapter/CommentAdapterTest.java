package cn.pelderix.meetoftuhao.module.date.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringLookup;
import cn.pelderix.meetoftuhao.bean.Comments;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.date.activity.DetailTestActivitiy;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A date's hot comments (CommentAdapter): a signed-out tap on a comment asks to log in and then to come back. */
@RunWith(RobolectricTestRunner.class)
public class CommentAdapterTest {

    @Test
    public void aSignedOutTapOnACommentOpensTheLoginThatLeadsBackToTheDate() {
        MyApplication.currentUser = null;
        Activity date = Robolectric.buildActivity(Activity.class).setup().get();
        Comments comment = new Comments();
        User writer = new User();
        writer.setAvatarUrl("");
        comment.setUser(writer);
        comment.setType(1);
        comment.setLikeCount(-1L);
        CommentAdapter adapter = new CommentAdapter(date, DetailTestActivitiy.class,
                new ArrayList<Comments>(Collections.singletonList(comment)), new Handler(Looper.getMainLooper()));

        View row = adapter.getView(0, null, null);
        row.findViewById(R.id.detail_hot_comment_all_rl).performClick();

        Intent login = shadowOf(date).getNextStartedActivity();
        assertEquals(LoginEnterActivity.class.getName(), login.getComponent().getClassName());
        // the screen to go back to after logging in (its key is hidden, and shared with the forced-login flag)
        assertEquals(DetailTestActivitiy.class, login.getSerializableExtra(StringLookup.get("")));
    }
}
