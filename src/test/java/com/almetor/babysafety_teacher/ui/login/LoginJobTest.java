package com.almetor.babysafety_teacher.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ui.start.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void setUp() {
        Jobs.begin();
    }

    @Test
    public void teacherLogsInAndSeesHome() {
        MainActivity main = Jobs.login(Jobs.TEACHER);
        Jobs.idleUntil(() -> ((TextView) main.findViewById(R.id.user_school_id)).getText().length() > 0);
        assertTrue(((TextView) main.findViewById(R.id.user_name_id)).getText().toString().length() > 0);
        assertEquals("阳光幼儿园", ((TextView) main.findViewById(R.id.user_school_id)).getText().toString());
    }
}
