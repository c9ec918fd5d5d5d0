/*
 * Shows the physical state of an offered book in six BookStateView rows. Five defect rows (page
 * shortage, rupture, underline, highlight, annotation) are set to the positive string with the
 * offer's text as description when the getter is non-null. When it is null, the row is set to
 * negative and its description is hidden. The cleanliness row takes its state text from the name
 * of the offer's book state. The offer arrives through setOffer and is rendered at once only when
 * isVisible() is true; onCreateView also renders whichever offer is stored at that time.
 */
package ir.talneto.booksharing.application.ui.offerDetails.bookInfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.talneto.booksharing.R;
import ir.talneto.booksharing.application.view.BookStateView;
import ir.talneto.booksharing.business.model.Offer;

public class BookStateInfoFragment extends Fragment {

    /**
     * Null until setOffer is called; showOffer does nothing while it is null.
     */
    private Offer offer;

    private BookStateView pageShortageStateView;
    private BookStateView ruptureStateView;
    private BookStateView underlineStateView;
    private BookStateView highlightStateView;
    private BookStateView annotationStateView;
    private BookStateView cleanlinessStateView;

    /**
     * No arguments are passed, so the offer reaches this fragment only through setOffer.
     */
    public static BookStateInfoFragment newInstance() {
        return new BookStateInfoFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_state_info, container, false);
        initViews(view);
        // Runs after initViews so that showOffer finds the state views already bound.
        showOffer();
        return view;
    }

    public void setOffer(Offer offer) {
        this.offer = offer;
        // This checks isVisible(), not isAdded(), so an offer set while the fragment is added but
        // not visible is not rendered here.
        if (isVisible())
            showOffer();
    }

    private void initViews(View view) {
        pageShortageStateView = (BookStateView) view.findViewById(R.id.pageShortageStateView);
        ruptureStateView = (BookStateView) view.findViewById(R.id.ruptureStateView);
        underlineStateView = (BookStateView) view.findViewById(R.id.underlineStateView);
        highlightStateView = (BookStateView) view.findViewById(R.id.highlightStateView);
        annotationStateView = (BookStateView) view.findViewById(R.id.annotationStateView);
        cleanlinessStateView = (BookStateView) view.findViewById(R.id.cleanlinessStateView);
    }

    /**
     * For each defect, null means absent, and any non-null text counts as present. For example, an
     * empty page-shortage string still yields the positive state with an empty description, while
     * null yields negative and hides the description.
     */
    private void showOffer() {
        if (offer != null) {
            if (offer.getPageShortage() != null) {
                pageShortageStateView.setState(getString(R.string.positive));
                pageShortageStateView.setDescription(offer.getPageShortage());
            } else {
                pageShortageStateView.setState(getString(R.string.negative));
                pageShortageStateView.setDescriptionVisibility(View.GONE);
            }

            if (offer.getRupture() != null) {
                ruptureStateView.setState(getString(R.string.positive));
                ruptureStateView.setDescription(offer.getRupture());
            } else {
                ruptureStateView.setState(getString(R.string.negative));
                ruptureStateView.setDescriptionVisibility(View.GONE);
            }

            if (offer.getUnderline() != null) {
                underlineStateView.setState(getString(R.string.positive));
                underlineStateView.setDescription(offer.getUnderline());
            } else {
                underlineStateView.setState(getString(R.string.negative));
                underlineStateView.setDescriptionVisibility(View.GONE);
            }

            if (offer.getHighlight() != null) {
                highlightStateView.setState(getString(R.string.positive));
                highlightStateView.setDescription(offer.getHighlight());
            } else {
                highlightStateView.setState(getString(R.string.negative));
                highlightStateView.setDescriptionVisibility(View.GONE);
            }

            if (offer.getAnnotation() != null) {
                annotationStateView.setState(getString(R.string.positive));
                annotationStateView.setDescription(offer.getAnnotation());
            } else {
                annotationStateView.setState(getString(R.string.negative));
                annotationStateView.setDescriptionVisibility(View.GONE);
            }

            // Cleanliness has no positive or negative wording. The state text is the book state's
            // name. When the book state is null, only the description is hidden and the state text
            // keeps whatever it already had.
            if (offer.getBookState() != null) {
                cleanlinessStateView.setState(offer.getBookState().getName());
            } else {
                cleanlinessStateView.setDescriptionVisibility(View.GONE);
            }

        }
    }
}
