/*
 * Copies route extras into SubFeaturesActivity's autowired fields when the activity calls inject.
 */
package com.smart.scan.homepage.home.ui.activity;

import routing.RouteInjector;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class SubFeaturesActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = RouteInjector.getInstance().navigation(SerializationService.class);
        SubFeaturesActivity substitute = (SubFeaturesActivity) target;
        // When the intent has no extras, or a key is absent, each field keeps the value it already
        // had.
        substitute.deeplinkObject = substitute.getIntent().getExtras() == null ? substitute.deeplinkObject : substitute.getIntent().getExtras().getString("deeplink_object_key", substitute.deeplinkObject);
        substitute.useRes = substitute.getIntent().getExtras() == null ? substitute.useRes : substitute.getIntent().getExtras().getString(SubFeaturesActivity.USE_RES_KEY, substitute.useRes);
    }
}
