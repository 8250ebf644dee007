package com.welnevex;

import com.welnevex.settactivity.BrandInforActivity;

/**
 * Brand picker of the publish and filter forms; it is BrandInforActivity. Extra "i": 1 returns
 * the brand ("result", "id"); 4 goes on through CarXLActivity to series and model and returns
 * "result" (the texts), "id" (the model) and "json" ([brand, series, model], element 2 holding the
 * guide price as "after").
 */
public class CarInforActivity extends BrandInforActivity {
}
