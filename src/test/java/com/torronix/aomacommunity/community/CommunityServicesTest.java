/*
 * Opens the life-service, shop and smart-service screens from home and checks the page each one
 * loads. Each of the five life tiles opens a signed `PropertyNewsListByLink` page whose
 * `news_type` is paired with the tile by index. Housekeeping opens the `LifeService` index. The
 * shop page closes from its top bar. In the smart-service hub, the car log opens its web page and
 * the elevator tile opens a construction screen that closes with back.
 */
package com.torronix.aomacommunity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torronix.aomacommunity.R;
import com.torronix.aomacommunity.ui.CarLogActivity;
import com.torronix.aomacommunity.ui.ConstructionActivity;
import com.torronix.aomacommunity.ui.LifeServiceActivity;
import com.torronix.aomacommunity.ui.LifeServiceListActivity;
import com.torronix.aomacommunity.ui.LifeServiceWebActivity;
import com.torronix.aomacommunity.ui.MainActivity;
import com.torronix.aomacommunity.ui.ShopActivity;
import com.torronix.aomacommunity.ui.SmartServiceActivity;

import org.junit.Test;

/** Life services, the shop and the smart-service hub, all from the home screen. */
public class CommunityServicesTest extends CommunityTestCase {

    @Test
    public void lifeServiceTilesOpenTheirPages() {
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_column_life_service));
        LifeServiceListActivity life = open(LifeServiceListActivity.class);
        int[] tiles = {R.id.ll_heart_talk, R.id.ll_layer_talk, R.id.ll_shop_people, R.id.ll_smart_health, R.id.ll_shop_list};
        // The types line up with the tiles by index; for example, `ll_smart_health` maps to "13".
        String[] types = {"2", "3", "4", "13", "14"};
        for (int i = 0; i < tiles.length; i++) {
            // The life-service list stays open under each page, so its tiles can be tapped again
            // on every pass.
            click(life.findViewById(tiles[i]));
            LifeServiceWebActivity page = open(LifeServiceWebActivity.class);
            assertEquals(types[i], signedPage(web(page, R.id.life_service_progress_web),
                    "/AppWebView/PropertyNewsListByLink").getQueryParameter("news_type"));
        }
        click(life.findViewById(R.id.ll_housekeeping));
        signedPage(web(open(LifeServiceActivity.class), R.id.life_service_progress_web), "/LifeService/Index");
    }

    @Test
    public void shopAndSmartServiceHub() {
        MainActivity main = loggedIn();
        click(main.findViewById(R.id.home_bar_shop));
        ShopActivity shop = open(ShopActivity.class);
        signedPage(web(shop, R.id.shop_progress_web), "/AppView/LeHuo/Index");
        // The close button in the shop's top bar finishes the shop screen.
        click(shop.findViewById(R.id.shop_top_bar).findViewById(R.id.top_bar_btn_close));
        assertTrue(shop.isFinishing());

        click(main.findViewById(R.id.home_column_smart_service));
        SmartServiceActivity hub = open(SmartServiceActivity.class);
        click(hub.findViewById(R.id.smart_service_bar_car_log));
        signedPage(web(open(CarLogActivity.class), R.id.car_log_progress_web), "/AppView/Car/CarTravelLog");
        click(hub.findViewById(R.id.smart_service_bar_elevator));
        // The elevator tile leads to `ConstructionActivity` rather than a web page.
        ConstructionActivity construction = open(ConstructionActivity.class);
        click(back(construction, R.id.construction_top_bar));
        assertTrue(construction.isFinishing());
    }
}
