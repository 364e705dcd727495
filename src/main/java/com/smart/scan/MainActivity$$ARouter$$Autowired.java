/*
 * Copies the "key_cmd" string extra from a MainActivity's launching intent into its cmd field, and
 * keeps the field's current value when the intent has no extras or no such key.
 */
package com.smart.scan;

import router.RouteManager;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = RouteManager.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    substitute.cmd = substitute.getIntent().getExtras() == null ? substitute.cmd : substitute.getIntent().getExtras().getString("key_cmd", substitute.cmd);
  }
}
