/*
 * Walks one path through the app and prints what it reaches, asserting nothing beyond the helpers'
 * own checks. After the grant, every started service is printed in start order. MainActivity is
 * then built from the intent the launcher started, and its title, text and button are printed. Its
 * button opens the survey, whose first page is printed. show prints the text of each id under a
 * view, so an id that is missing or not a TextView stops the run with an exception.
 */
package com.zallebex.onderzoek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.androidadvance.androidsurvey.SurveyActivity;
import com.zallebex.onderzoek.Activities.IntroActivity;
import com.zallebex.onderzoek.Activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app in its host, Robolectric, against the stub server: the launcher asks for the
 * location permission, the user grants it, and each screen reached is printed.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartExample extends AppTest {

    @Test
    public void start() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        System.out.println("IntroActivity asks for " + String.join(", ", asked.requestedPermissions) + ": granted");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Each getNextStartedService call consumes one start, so the loop ends once every start
        // has been printed.
        for (Intent service; (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            System.out.println("Started " + service.getComponent().getShortClassName());
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(intro)).setup().get();
        show(main, R.id.txtmainpagetitle, R.id.txtmainpage, R.id.btnGotoquestions);
        main.findViewById(R.id.btnGotoquestions).performClick();

        SurveyActivity survey = Robolectric.buildActivity(SurveyActivity.class, nextStartedForResult(main).intent).setup().get();
        View page = page(survey);
        // Searching the shown page's view instead of the whole window reads the question that is
        // on show.
        show(survey, page, R.id.txtpagernumber, R.id.textview_q_title, R.id.textview_q_question, R.id.button_continue);
    }

    private static void show(Activity activity, int... ids) {
        // The decor view is the root of the whole window, so every view of the activity is
        // searched.
        show(activity, activity.getWindow().getDecorView(), ids);
    }

    private static void show(Activity activity, View screen, int... ids) {
        System.out.println(activity.getClass().getSimpleName() + " shows:");
        for (int id : ids) {
            System.out.println("  " + ((TextView) screen.findViewById(id)).getText());
        }
    }
}
