package com.ralsatec.official.httplibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.official.data.ChargeRequest;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.ResultRequestAlipayTenpay;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stubs.server.AccountPayRoutes;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpApiTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        AccountPayRoutes.install(server);
    }

    private static BaseResult await(Consumer<CompletableFuture<BaseResult>> call) throws Exception {
        CompletableFuture<BaseResult> f = new CompletableFuture<>();
        call.accept(f);
        return f.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void cloudMiniCallReachesTheBackendAtTheSettingsHost() throws Exception {
        server.route("/sdksrv/c1/cloudgame/init.lg", r -> StubServer.Response.json(
                new JSONObject().put("code", 0).put("noticeEnable", 1).put("echo", r.param("version")).toString()));
        Context ctx = RuntimeEnvironment.getApplication();
        BaseResult res = await(f -> HttpApi.getInstance().cloudMiniAppInit(ctx, "1.2.3", f::complete));
        assertTrue(res.isSuccess());
        assertEquals("1.2.3", new JSONObject(res.getOriginalResponseData()).getString("echo"));

        // no server answers: the listener still hears back, with a result that was not used
        String host = System.getProperty("cloudgame.host");
        System.setProperty("cloudgame.host", "http://127.0.0.1:1");
        try {
            BaseResult none = await(f -> HttpApi.getInstance().cloudMiniWelfare(ctx, f::complete));
            assertFalse(none.isUsed());
            assertFalse(none.isSuccess());
        } finally {
            System.setProperty("cloudgame.host", host);
        }
    }

    @Test
    public void orderStaysUnpaidUntilTheTestMarksItPaid() throws Exception {
        Activity activity = null;
        ChargeRequest req = new ChargeRequest();
        req.loginName = "u1";
        req.gameRole = "role1";
        req.cpOrder = "cp-" + System.nanoTime();
        req.amount = "6.00";
        BaseResult order = await(f -> HttpApi.getInstance().charge(activity, 0, req, f::complete));
        assertTrue(order.isSuccess());
        String orderNo = ((ResultRequestAlipayTenpay) order).mGameOrderNum;
        assertEquals(AccountPayRoutes.lastOrder().orderNo, orderNo);

        BaseResult poll = await(f -> HttpApi.getInstance().queryOrder(activity, "role1", "u1", f::complete));
        assertEquals(1, poll.mErrorCode);

        AccountPayRoutes.markPaid(orderNo);
        poll = await(f -> HttpApi.getInstance().queryOrder(activity, "role1", "u1", f::complete));
        assertEquals(2, poll.mErrorCode);
    }
}
