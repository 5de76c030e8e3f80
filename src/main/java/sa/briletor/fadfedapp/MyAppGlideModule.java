package sa.briletor.fadfedapp;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Application Glide module; its annotation makes Glide generate the {@code GlideApp} API.
 */
@GlideModule
public class MyAppGlideModule extends AppGlideModule {}
