/*
 * Runs the interview date screen: it builds the coloured fee notice, writes the together flag and
 * calendar picks into a UserOrder, and checks that each applicant has a usable date before the
 * order moves on. The date checks walk the applicant list and collect each applicant that
 * ApplicantUtils.findAvailableApplicant returns, then hand that list to the view's overdue dialog.
 * loadEarliestDate chains a server fetch, the date check and checkOrderReady, and hides the date
 * picker only when all of them pass. The UserOrder passed in is changed in place, and the view's
 * getSelectedDates supplies the currently picked days to each check.
 */
package com.caltarel.mvp.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.blankj.utilcode.util.TextUtil;
import com.caltarel.R;
import com.caltarel.bean.result.user.OrderAppointmentEarliestDateGet;
import com.caltarel.bean.result.user.UserOrder;
import com.caltarel.bean.result.user.applicant.Applicant;
import com.caltarel.bean.result.user.applicant.Interview;
import com.caltarel.bean.result.user.pay.ApplicantInterviewTimeSubmit;
import com.caltarel.http.network.CommonSubscriber;
import com.caltarel.http.protocol.user.ApplicantInterviewTimeSubmitProtocol;
import com.caltarel.http.protocol.user.AppointmentEarliestDateGetProtocol;
import com.caltarel.mvp.BasePresenter;
import com.caltarel.mvp.contract.order.beforesubmit.IInterviewDateSelectContract;
import com.caltarel.mvp.datamanager.DataManager;
import com.caltarel.ui.activity.calendar.MultiSelectDateAct;
import com.caltarel.utils.FloatUtils;
import com.caltarel.utils.ResourceUtils;
import com.caltarel.utils.data.ApplicantUtils;
import com.caltarel.utils.data.MaterialUtils;

import java.util.ArrayList;
import java.util.List;

import me.lorsavia.base.CalendarDay;

import org.jetbrains.annotations.Nullable;

public class InterviewDateSelectPresenter extends BasePresenter<IInterviewDateSelectContract.IView> {
	public InterviewDateSelectPresenter(IInterviewDateSelectContract.IView rootView) {
		super(rootView);
	}

	@NonNull
	public SpannableStringBuilder getInterviewFeeText() {
		String marked1 = ResourceUtils.getString2(R.string.interview_date_fee_marked_1);
		String marked2 = ResourceUtils.getString2(R.string.interview_date_fee_marked_2);
		// The configured fee is divided by 100 before formatting, so a stored 2500 reaches
		// FloatUtils.format as 25.0, placed between the per-person-per-time prefix and the yuan
		// suffix.
		String priceStr = "每人每次" + FloatUtils.format(DataManager.INSTANCE.getPriceConfigManager().getInterviewTimeChangeFee() / 100F) + "元";

		SpannableStringBuilder ssb = new SpannableStringBuilder();
		int firstColor = ResourceUtils.getColor2(R.color.app_third_text_light_gray_color);
		int priceStrSpanColor = ResourceUtils.getColor2(R.color.app_main_color);
		ssb.append(marked1).append(priceStr).append(marked2);
		// The three spans cover back-to-back ranges. With a 4-char marked1 and an 8-char priceStr
		// they are [0,4), [4,12) and [12, 12 plus marked2's length), so only the price takes the
		// main colour.
		ssb.setSpan(new ForegroundColorSpan(firstColor), 0, marked1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(priceStrSpanColor), marked1.length(), marked1.length() + priceStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		ssb.setSpan(new ForegroundColorSpan(firstColor), marked1.length() + priceStr.length(), marked1.length() + priceStr.length() + marked2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return ssb;
	}

	public void setInterviewTogether(boolean together, @NonNull UserOrder cUserOrder) {
		if (together) {
			// The flag is inverted: together is stored as 0 and separate as 1.
			cUserOrder.setInterviewTogether(0);
		} else {
			cUserOrder.setInterviewTogether(1);
		}
	}

	public boolean isDiffTimeSelected(@NonNull UserOrder cUserOrder) {
		return cUserOrder.isSelectDiffTime();
	}

	public void onDateSelected(int userOrderId, @NonNull UserOrder cUserOrder, @NonNull ArrayList<Integer> applicants, @NonNull ArrayList<CalendarDay> days) {
		IInterviewDateSelectContract.IView rootView = getRootView();
		// A calendar result for a different order id leaves this order unchanged.
		if (cUserOrder.getUserOrderId() != userOrderId) {
			return;
		}

		ApplicantUtils.INSTANCE.bindCalendarDaysToApplicants(cUserOrder, applicants, days);
		rootView.showDatePicker();
		// The overdue dialog is refreshed after the days are bound, so it sees the new selection.
		rootView.getOverdueDialog().refreshOverdueDialog(cUserOrder, rootView.getSelectedDates());
	}

	public boolean resolveApplicantDates(@NonNull Context cContext, @NonNull UserOrder cUserOrder) {
		IInterviewDateSelectContract.IView rootView = getRootView();
		ArrayList<Applicant> jammed = null;
		boolean valid = true;

		// A null applicant list counts as valid, and only date choice 0 is examined here. A
		// missing interview or an empty preferred list stops the loop with false. Each applicant
		// that findAvailableApplicant returns is collected, and the loop goes on.
		if (cUserOrder.getApplicantList() != null) {
			for (Applicant applicant : cUserOrder.getApplicantList()) {
				Interview interview = applicant.getInterview();

				if (interview == null) {
					valid = false;
					break;
				}

				if (interview.getDateChoice() == 0) {
					if (interview.getPreferDateList() == null || interview.getPreferDateList().isEmpty()) {
						valid = false;
						break;
					} else {
						if (interview.getDateChoice() == 0 &&
							interview.getPreferDateList() != null &&
							!interview.getPreferDateList().isEmpty()) {
							Applicant selectedApplicant = ApplicantUtils.INSTANCE.findAvailableApplicant(cUserOrder, applicant, interview.getPreferDateList(), rootView.getSelectedDates());
							if (selectedApplicant != null) {
								if (jammed == null) {
									jammed = new ArrayList<>();
								}
								jammed.add(selectedApplicant);
								valid = false;
							}
						}
					}
				}
			}
		}

		// The dialog is still shown for any applicants collected before the loop stopped early on
		// a missing date.
		if (jammed != null && !jammed.isEmpty()) {
			showDateConfirmDialog(cContext, cUserOrder, jammed);
		}

		return valid;
	}

	/**
	 * Unlike resolveApplicantDates, each missing-data case shows a toast and returns at once. Date
	 * choice 2 is accepted when its free-text other date is non-empty.
	 */
	private boolean validateInterviewDates(@NonNull Context cContext, @NonNull UserOrder cUserOrder) {
		IInterviewDateSelectContract.IView rootView = getRootView();
		ArrayList<Applicant> jammed = null;
		boolean valid = true;

		if (cUserOrder.getApplicantList() != null) {
			for (Applicant applicant : cUserOrder.getApplicantList()) {
				Interview interview = applicant.getInterview();

				if (interview == null) {
					rootView.showErrorToast("请完善赴馆日期信息");
					return false;
				}
				// Choice 2 needs a free-text date. When one is present, the applicant skips the
				// preferred-date check.
				if (interview.getDateChoice() == 2) {
					if (TextUtil.isEmpty(interview.getOtherDate())) {
						rootView.showErrorToast("请完善赴馆日期信息");
						return false;
					} else {
						continue;
					}
				}

				if (interview.getDateChoice() == 0) {
					if (interview.getPreferDateList() == null ||
						interview.getPreferDateList().isEmpty()) {
						rootView.showErrorToast("请完善赴馆日期信息");
						return false;
					} else {
						Applicant selectedApplicant = ApplicantUtils.INSTANCE.findAvailableApplicant(cUserOrder, applicant, interview.getPreferDateList(), rootView.getSelectedDates());
						if (selectedApplicant != null) {
							if (jammed == null) {
								jammed = new ArrayList<>();
							}
							jammed.add(selectedApplicant);
							valid = false;
						}
					}
				}
			}
		}

		// Collected applicants go to the confirm dialog instead of producing a toast.
		if (jammed != null && !jammed.isEmpty()) {
			showDateConfirmDialog(cContext, cUserOrder, jammed);
		} else if (!valid) {
			rootView.showErrorToast("请完善赴馆日期信息");
		}
		return valid;
	}

	private void showDateConfirmDialog(Context cContext, UserOrder cUserOrder, ArrayList<Applicant> cJam) {
		// The order's diff-time flag sets the dialog's mode.
		getRootView().getOverdueDialog().showDialog(isDiffTimeSelected(cUserOrder), cContext, cUserOrder, cJam);
	}

	public void submitInterviewTime(@NonNull Context cContext, @NonNull UserOrder cUserOrder) {
		IInterviewDateSelectContract.IView rootView = getRootView();

		// Sends the order id, the together flag and the whole applicant list as they stand on the
		// order at this moment.
		addDisposable2(new ApplicantInterviewTimeSubmitProtocol(cUserOrder.getUserOrderId(),
			cUserOrder.getInterviewTogether(),
			cUserOrder.getApplicantList())
			.executeWithLifecycle()
			.subscribeWith(new CommonSubscriber(rootView) {
				@Override
				public void success(Object result) {
					handleSubmitResult((ApplicantInterviewTimeSubmit) result);
				}

				public void handleSubmitResult(@NonNull ApplicantInterviewTimeSubmit submitResult) {
					// No field of the response is read; success only calls showTimeError on the
					// view.
					rootView.showTimeError();
				}
			}));
	}

	public void clearInterviewDates(@NonNull UserOrder cUserOrder) {
		// Each applicant with an interview is reset to choice 0 with an empty other date. The
		// preferred list is cleared in place, so any holder of the same list sees it empty, and a
		// null list stays null.
		if (cUserOrder.getApplicantList() != null) {
			for (Applicant applicant : cUserOrder.getApplicantList()) {
				if (applicant.getInterview() == null) {
					continue;
				}
				applicant.getInterview().setDateChoice(0);
				applicant.getInterview().setOtherDate("");
				if (applicant.getInterview().getPreferDateList() != null) {
					applicant.getInterview().getPreferDateList().clear();
				}
			}
		}
	}

	public void openMultiSelectDate(@NonNull Context cContext, @NonNull UserOrder cUserOrder, @NonNull List<? extends Applicant> cApplicantList) {
		IInterviewDateSelectContract.IView rootView = getRootView();
		// The view is passed as the launcher, together with the currently selected dates.
		MultiSelectDateAct.startForOverdue(rootView, cUserOrder, cApplicantList, rootView.getSelectedDates());
	}

	public void loadEarliestDate(final UserOrder cUserOrder) {
		IInterviewDateSelectContract.IView rootView = getRootView();

		addDisposable2(new AppointmentEarliestDateGetProtocol(cUserOrder.getUserOrderId())
			.executeWithLifecycle()
			.subscribeWith(new CommonSubscriber(rootView) {
				@Override
				public void success(Object result) {
					handleEarliestDate((OrderAppointmentEarliestDateGet) result);
				}

				public void handleEarliestDate(@NonNull OrderAppointmentEarliestDateGet earliestDate) {
					// The earliest date is stored on the order before the checks run. Each failing
					// check has already told the user, so the handler just stops, and the picker
					// is hidden only when both checks pass.
					cUserOrder.setAppointmentEarliestDate(earliestDate);

					if (!validateInterviewDates(rootView.getContext(), cUserOrder)) {
						return;
					}

					if (!checkOrderReady(rootView, cUserOrder)) {
						return;
					}

					rootView.hideDatePicker();
				}
			}));
	}

	private boolean checkOrderReady(IInterviewDateSelectContract.IView rootView, UserOrder cUserOrder) {
		// Incomplete materials open the overdue dialog. Complete materials with a blocking
		// application close it instead. Both cases return false.
		if (!MaterialUtils.INSTANCE.isOrderMaterialsComplete(cUserOrder)) {
			rootView.showOverdueDialog();
			return false;
		} else {
			if (!hasNoActiveApplication(cUserOrder)) {
				rootView.dismissOverdueDialog();
				return false;
			} else {
				return true;
			}
		}
	}

	/**
	 * Returns true when there is no order or its visa application id is 0. Otherwise it returns
	 * false as soon as any applicant has no application or has one whose status is 1. A null
	 * applicant list counts as true.
	 */
	private boolean hasNoActiveApplication(@Nullable UserOrder cUserOrder) {
		if (cUserOrder == null || cUserOrder.getVisaApplicationId() == 0) {
			return true;
		} else {
			if (cUserOrder.getApplicantList() != null) {
				for (Applicant applicant : cUserOrder.getApplicantList()) {
					if (applicant.getApplication() == null ||
						applicant.getApplication().getApplicationStatus() == 1) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public void refreshEarliestDate(@android.support.annotation.Nullable UserOrder cUserOrder) {
		IInterviewDateSelectContract.IView rootView = getRootView();
		// A null order only shows the error state, and nothing is fetched.
		if (cUserOrder == null) {
			rootView.showError();
			return;
		}
		// The earliest date is fetched only when TextUtil.isEmpty holds for the stored together date.
		// Otherwise loading is shown at once.
		if (TextUtil.isEmpty(cUserOrder.getAppointmentEarliestDateTogether())) {
			addDisposable2(new AppointmentEarliestDateGetProtocol(cUserOrder.getUserOrderId())
				.executeWithLifecycle()
				.subscribeWith(new CommonSubscriber(rootView) {
					@Override
					public void success(Object result) {
						handleEarliestDate((OrderAppointmentEarliestDateGet) result);
					}

					public void handleEarliestDate(@NonNull OrderAppointmentEarliestDateGet earliestDate) {
						// The fetched date is stored on the order before loading is shown.
						cUserOrder.setAppointmentEarliestDate(earliestDate);
						rootView.showLoading();
					}
				}));
		} else {
			rootView.showLoading();
		}
	}
}
