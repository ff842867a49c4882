/*
 * Binds a linear-layout root to four required children: a grouping row wrapped by
 * AccountGroupBinding, a recycler list, a loading view and an icon/title/description view. bind
 * fetches them in a fixed order and sets id before each lookup, so the first missing child's
 * resource name ends up in the thrown message. Nothing here is optional, so a returned binding has
 * every field non-null.
 */
package melrovan;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.R;
import com.banking.bankinglibrary.ui.AccountsWidgetLoadingView;
import com.banking.bankinglibrary.ui.VerticalIconTitleDescriptionView;

public final class ExternalAccountsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AccountGroupBinding externalAccountsGroupingRow;

  @NonNull
  public final RecyclerView externalAccountsList;

  @NonNull
  public final AccountsWidgetLoadingView widgetLoadingView;

  @NonNull
  public final VerticalIconTitleDescriptionView verticalIconTitleDescriptionView;

  public ExternalAccountsBinding(@NonNull LinearLayout rootView,
      @NonNull AccountGroupBinding externalAccountsGroupingRow,
      @NonNull RecyclerView externalAccountsList,
      @NonNull AccountsWidgetLoadingView widgetLoadingView,
      @NonNull VerticalIconTitleDescriptionView verticalIconTitleDescriptionView) {
    this.rootView = rootView;
    this.externalAccountsGroupingRow = externalAccountsGroupingRow;
    this.externalAccountsList = externalAccountsList;
    this.widgetLoadingView = widgetLoadingView;
    this.verticalIconTitleDescriptionView = verticalIconTitleDescriptionView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExternalAccountsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, reported if a required one is missing.
    int id;
    missingId: {
      id = R.id.externalAccountsGroupingRow;
      // Looked up as a plain View because it goes to AccountGroupBinding.bind instead of being
      // stored directly.
      View externalAccountsGroupingRow = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsGroupingRow == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so any exception it raises
      // surfaces before the other children are checked.
      AccountGroupBinding bindingExternalAccountsGroupingRow = AccountGroupBinding.bind(externalAccountsGroupingRow);

      id = R.id.externalAccountsList;
      // The specific view type comes from findChildViewById's generic return. A view of another
      // class under this id fails with ClassCastException, not with the missing-id message.
      RecyclerView externalAccountsList = ViewBindings.findChildViewById(rootView, id);
      if (externalAccountsList == null) {
        break missingId;
      }

      id = R.id.externalAccountsWidgetLoadingView;
      AccountsWidgetLoadingView widgetLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (widgetLoadingView == null) {
        break missingId;
      }

      id = R.id.externalVerticalIconTitleDescriptionView;
      VerticalIconTitleDescriptionView verticalIconTitleDescriptionView = ViewBindings.findChildViewById(rootView, id);
      if (verticalIconTitleDescriptionView == null) {
        break missingId;
      }

      return new ExternalAccountsBinding((LinearLayout) rootView,
          bindingExternalAccountsGroupingRow, externalAccountsList, widgetLoadingView,
          verticalIconTitleDescriptionView);
    }
    // Reached only through a break. id still names the lookup that returned null; for example, it
    // names externalAccountsList when the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
