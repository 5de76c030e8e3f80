/*
 * Root Dagger graph for the app, scoped as singleton. It is built with the Application instance
 * bound through its builder, CommonModule supplies Context, and it injects FadFedApplication.
 */
package sa.briletor.fadfedapp.inject

import android.app.Application
import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import sa.briletor.fadfedapp.FadFedApplication

@Singleton
@Component(modules = [CommonModule::class])
interface ApplicationComponent : FadFedComponent.Dependency {

    @Component.Builder
    interface Builder {
        fun build(): ApplicationComponent

        @BindsInstance
        fun application(application: Application): Builder
    }

    fun inject(application: FadFedApplication)

    /**
     * Lets a holder expose the built component to callers that only know this interface.
     */
    interface ComponentProvider {
        fun getApplicationComponent(): ApplicationComponent
    }
}
