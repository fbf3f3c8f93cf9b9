package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.wellaren.manager.AuthManager;
import com.wellaren.manager.AuthService;
import com.wellaren.manager.ConfigManager;
import com.wellaren.manager.CredentialStore;
import com.wellaren.manager.ForumSessionStore;

/**
 * The app: creates the settings, the sign-in state, the forum session and the stored credentials,
 * and starts Fresco on its pure-Java path.
 */
public class ApplicationContext extends Application {

    public ConfigManager configManager;
    public AuthManager authManager;
    public ForumSessionStore forumSessionStore;
    public CredentialStore credentialStore;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            configManager = new ConfigManager(this);
        } catch (Exception ex) {
            throw new IllegalStateException("assets/config.json cannot be read", ex);
        }
        authManager = new AuthManager(new AuthService(configManager.authUrl));
        forumSessionStore = new ForumSessionStore(configManager);
        credentialStore = new CredentialStore(this);

        ImagePipelineConfig.Builder pipeline = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER);
        pipeline.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, pipeline.build(), null, false);
    }
}
