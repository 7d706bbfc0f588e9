/*
 * Checks the article screens reached from the home info tile. The safety list loads ten articles a
 * page and the rest when scrolled to its end, an article opens as a web page served by the
 * backend, sharing goes through the system chooser, and returning to the list marks the article
 * read. InfoActivity is built through an ActivityController from the intent the home screen
 * started, so the test can pause and resume it to make the list refresh its read marks.
 */
package com.almetor.babysafety_teacher.ui.info;

import static com.almetor.babysafety_teacher.Jobs.await;
import static com.almetor.babysafety_teacher.Jobs.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.Server;
import com.almetor.babysafety_teacher.bean.Information;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.ui.info.detail.InfoDetActivity;
import com.almetor.babysafety_teacher.ui.start.MainActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import standin.Backend;

/** Safety and parenting articles (home → info tile): pages of ten, an article's page, share, read. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobTest {

    private Backend backend;

    @Before
    public void setUp() {
        backend = Jobs.begin();
    }

    @Test
    public void teacherPagesOpensSharesAndReadsArticles() throws Exception {
        // Twelve articles in category 1; with the seed's two safety articles the list reaches 14
        // rows after paging.
        for (int i = 0; i < 12; i++)
            backend.addArticle(1, "校园安全第" + i + "课", "摘要" + i, "<p>正文" + i + "</p>");
        MainActivity main = Jobs.login(Jobs.TEACHER);
        Jobs.click(main, R.id.main_info_id);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Built through a controller rather than Jobs.next so the activity can be paused and
        // resumed later.
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class, open).setup();
        InfoActivity info = controller.get();

        // safety: ten, then the rest as the list scrolls to its end; parenting: the seed's two
        ListView list = Jobs.list(Jobs.fragment(info, SafetyInfoFragment.class).getView());
        ListView parental = Jobs.list(Jobs.fragment(info, ParentalFragment.class).getView());
        await(() -> rows(list) == 10 && rows(parental) == 2);
        // Each retry scrolls 150 more pixels, so await keeps scrolling until the list's end
        // triggers the second page.
        await(() -> {
            list.scrollListBy(150);
            return rows(list) == 14;
        });
        assertEquals("孩子挑食怎么办", Jobs.<Information>item(parental, 0).getTitle());

        // the newest opens as its page
        Information article = Jobs.item(list, 0);
        assertTrue(article.getTitle().startsWith("校园安全第"));
        // List position 1 opens adapter item 0, since one header view comes first; the URL check
        // below confirms which article opened.
        list.performItemClick(null, 1, 0);
        InfoDetActivity detail = Jobs.next(info);
        WebView web = (WebView) detail.findViewById(R.id.web_information);
        String url = Server.getDomain() + "api_teacher_content_show.do?cid=" + article.getId();
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fetches the page from the backend over the network and checks it carries the article's
        // title as a heading.
        assertTrue(get(url).contains("<h1>" + article.getTitle() + "</h1>"));

        // shared through the chooser
        Jobs.click(detail, R.id.right_text_id);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("【宝贝安】" + article.getTitle(), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text carries the article's URL with share=2 added.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url + "&share=2"));

        // back on the list, the article is read
        controller.pause().resume();
        // The resume posts work to the main looper; idle runs it before the read marks are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The read database now records the opened article.
        assertTrue(DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().query(5, article.getId()));
        assertEquals(View.GONE, badge(Jobs.row(list, 0)).getVisibility());
        // The read article's badge hides while the next, unread one still shows.
        assertEquals(View.VISIBLE, badge(Jobs.row(list, 1)).getVisibility());
    }

    private static BadgeView badge(View row) {
        return Jobs.views(row, BadgeView.class).get(0);
    }

    /**
     * Returns the whole response body: with the \A delimiter (start of input) Scanner yields
     * everything in one token. An empty body makes next() throw NoSuchElementException.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return s.useDelimiter("\\A").next();
        }
    }
}
