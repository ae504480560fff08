// Server stand-in for the app's backend (which can't be had): the medal wall, a medal's detail and applications for medals.
package com.melmezo.stub;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class Medals {
    static void register() {
        Server.on("user/getMedals", Medals::medals);
        Server.on("user/getMedalBetail", Medals::detail);
        Server.on("user/applymedal", Medals::apply);
    }

    // The seeded medals with the status of user_id's (else the caller's): 0 not earned, 1 earned, 2 applied for.
    static Object medals(Req r) {
        Store.User owner = owner(r, r.user());
        return Content.array(Content.page(r, new ArrayList<>(r.c.medals.values()), 12), m -> r.c.json(m, owner));
    }

    static Object detail(Req r) {
        Content.Medal m = medal(r);
        return r.c.json(m, owner(r, r.viewer()));
    }

    // The caller applies for an open medal not earned yet; it then shows as applied for (status 2).
    static Object apply(Req r) {
        Store.User u = r.user();
        Content.Medal m = medal(r);
        int status = r.c.status(m, u);
        if (m.is_open == 0) throw Req.fail("该勋章暂未开放");
        if (status == 1) throw Req.fail("您已获得该勋章");
        if (status == 2) throw Req.fail("您已申请过该勋章，请等待审核");
        m.status.put(u.user_id, 2);
        return new JsonObject();
    }

    static Store.User owner(Req r, Store.User viewer) {
        String id = r.p("user_id");
        if (id == null) return viewer;
        Store.User u = r.s.users.get(id);
        if (u == null) throw Req.fail("用户不存在");
        return u;
    }

    static Content.Medal medal(Req r) {
        Content.Medal m = r.c.medals.get(r.need("medal_id", "缺少勋章"));
        if (m == null) throw Req.fail("勋章不存在");
        return m;
    }
}
