/*
 * Shows the user's basket as a list and lets the user move on to the address step. Attaching
 * creates a presenter bound to this fragment. Creating the view finds the widgets, turns on the
 * activity's progress indicator and asks the presenter for the basket. The presenter answers later
 * through showUserBasketList or one of the error methods, and each of these turns the indicator
 * off. Deletions go in through deleteBasketItem, and success comes back through
 * deleteItemFromBasketSuccessfully, which switches to the empty state once no items remain.
 */
package ir.talneto.booksharing.application.ui.shopping.BasketInfo;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.BaseApplication;
import ir.talneto.booksharing.application.ui.shopping.ShoppingActivity;
import ir.talneto.booksharing.application.ui.shopping.ShoppingAdapter;
import ir.talneto.booksharing.business.model.ListBasket;

public class BasketInfoFragment extends Fragment implements BasketInfoContract.View {

    RecyclerView itemShopCartRecyclerView;

    private ImageView emptyImageView;
    private TextView emptyMessageTextView;
    private Button nextStepButton;
    BasketInfoContract.Presenter presenter;

    public static BasketInfoFragment newInstance() {
        return new BasketInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance survives configuration changes, so onAttach and onCreateView run again on
        // the same object and reassign the presenter and widget fields for the new activity and
        // view.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built on every attach with the current context; it must exist before onCreateView, which
        // calls it immediately.
        presenter = new BasketInfoPresenter(this, context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        initViews(view);
        // Called only after initViews because the asynchronous callbacks write into the widgets it
        // looks up; the call returns before any data arrives.
        presenter.getUserBasketList();
        return view;
    }

    /**
     * Casts the host to ShoppingActivity, so this fragment must be hosted by that activity for the
     * next-step button to work.
     */
    private View.OnClickListener nextStepButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((ShoppingActivity) getActivity()).goToAddressInfoPage();
        }
    };

    private void initViews(View view) {
        nextStepButton = (Button) view.findViewById(R.id.nextStepButton);
        nextStepButton.setOnClickListener(nextStepButtonListener);
        itemShopCartRecyclerView = (RecyclerView) view.findViewById(R.id.itemShopCartRecyclerView);
        nextStepButton = (Button) view.findViewById(R.id.nextStepButton);
        itemShopCartRecyclerView.setVisibility(View.VISIBLE);
        emptyMessageTextView = (TextView) view.findViewById(R.id.emptyMessageTextView);
        emptyImageView = (ImageView) view.findViewById(R.id.emptyImageView);
        // The indicator stays on until the presenter reports either a basket or an error.
        ShoppingActivity.showInProgress(getContext(),true);

    }

    @Override
    public void showUserBasketList(ListBasket userBasketList) {
        ShoppingActivity.showInProgress(getContext(),false);
        // A fresh adapter is built for every result and receives this fragment along with the
        // basket.
        ShoppingAdapter adapter = new ShoppingAdapter(getActivity(), userBasketList, this);
        itemShopCartRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemShopCartRecyclerView.setAdapter(adapter);
        // With zero items the list is hidden, the empty image and message appear, and the
        // next-step button is recoloured with the blur colour and disabled so the user cannot
        // continue with an empty basket.
        if (itemShopCartRecyclerView.getAdapter().getItemCount() == 0) {
            itemShopCartRecyclerView.setVisibility(View.GONE);
            emptyMessageTextView.setVisibility(View.VISIBLE);
            emptyImageView.setVisibility(View.VISIBLE);
            nextStepButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blur));
            nextStepButton.setEnabled(false);
        }
    }

    @Override
    public void showError(String message) {
        BaseApplication.showSnack(getView(),message,null,null);
        ShoppingActivity.showInProgress(getContext(),false);
    }

    @Override
    public void showError(Throwable throwable) {
        // Unlike the other error methods, this one anchors the snackbar on the activity's
        // shoppingFrame view rather than on this fragment's root, and shows the throwable's
        // message.
        BaseApplication.showSnack(getActivity().findViewById(R.id.shoppingFrame), throwable.getMessage(), null, null);
        ShoppingActivity.showInProgress(getContext(),false);
    }

    @Override
    public void showError() {
        BaseApplication.showSnack(getView(), getString(R.string.failure), null, null);
        ShoppingActivity.showInProgress(getContext(),false);
    }

    @Override
    public void deleteItemFromBasketSuccessfully() {
        RecyclerView.Adapter adapter = itemShopCartRecyclerView.getAdapter();
        // Only checks the current count; it removes no row itself, so the empty state appears only
        // if the adapter already reports zero items at this point.
        if (itemShopCartRecyclerView.getAdapter().getItemCount() == 0) {
            itemShopCartRecyclerView.setVisibility(View.GONE);
            emptyMessageTextView.setVisibility(View.VISIBLE);
            emptyImageView.setVisibility(View.VISIBLE);
            nextStepButton.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blur));
            nextStepButton.setEnabled(false);
        }
    }

    @Override
    public void showNetworkError() {
        String message = getString(R.string.networkError);
        ShoppingActivity.showInProgress(getContext(),false);
        BaseApplication.showSnack(getView(), message, null, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Starts an asynchronous delete by item id; the outcome returns through
     * deleteItemFromBasketSuccessfully or one of the error methods.
     */
    public void deleteBasketItem(long id) {
        presenter.deleteUserBasketItem(id);
    }

}
