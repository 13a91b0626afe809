package com.torronix.aomacommunity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.torronix.aomacommunity.ui.MainActivity;

import org.junit.Test;

public class StartJobTest extends AppTestCase {

    @Test
    public void loginShowsTheResidentsCommunity() {
        MainActivity main = loggedIn();
        settle();
        TextView title = main.findViewById(R.id.main_top_bar).findViewById(R.id.top_bar_text_title);
        assertEquals("阳光花园", title.getText().toString());
    }
}
