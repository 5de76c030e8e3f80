/*
 * Defines the secret-message screen's view type, adding nothing to BaseView.
 */
package sa.briletor.fadfedapp.ui.new_chat.secret_message

import sa.briletor.fadfedapp.base.BaseView

interface SecretMessageView : BaseView
