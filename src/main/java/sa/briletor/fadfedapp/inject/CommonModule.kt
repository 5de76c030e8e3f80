/*
 * Exposes the bound Application as the graph's Context, so every Context request gets the
 * application-wide one.
 */
package sa.briletor.fadfedapp.inject

import android.app.Application
import android.content.Context
import dagger.Module
import dagger.Provides

@Module
class CommonModule {

    @Provides
    fun provideApplicationContext(application: Application): Context {
        return application
    }
}
