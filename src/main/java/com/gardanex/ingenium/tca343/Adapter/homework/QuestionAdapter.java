/*
 * Renders the questions of the subject at index subPos in a list of Result, one question per item,
 * and writes the student's answers and statuses straight back into those QuestionList objects. A
 * subjective question gets a text box; any other type gets one generated button per option,
 * checkboxes for "multiple" and radio buttons otherwise. After each answer change or button press,
 * the whole list is handed to Utility.addQAToGson, and Save and Next or Review also tell the
 * QuestionItemClickListener to move on. The status strings set here are the ones
 * QuestionPalatteAdapter maps to colours.
 */
package com.gardanex.ingenium.tca343.Adapter.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.gardanex.ingenium.tca343.Helper.Utility;
import com.gardanex.ingenium.tca343.Model.response.questionList.QuestionList;
import com.gardanex.ingenium.tca343.Model.response.questionList.Result;
import com.gardanex.ingenium.tca343.R;
import com.gardanex.ingenium.tca343.interfaces.QuestionItemClickListener;

import java.util.ArrayList;

/** The questions of one subject of a test attempt, one page each, with their options and answer buttons. */
public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Result> questionList;
    /**
     * Index, within questionList, of the subject whose questions this adapter shows.
     */
    private int subPos;
    private QuestionItemClickListener mClickListener;

    public QuestionAdapter(Context context, ArrayList<Result> questionList, int subPos) {
        this.mContext = context;
        this.questionList = questionList;
        this.subPos = subPos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_attempt_question, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final QuestionList question = questionList.get(subPos).getQuestionList().get(position);
        holder.tvQuestion.setText(Utility.fromHtml((position + 1) + ". " + question.getQuestionText()));
        // Holders are reused, so option buttons left from another question are removed before the
        // new ones are added.
        holder.llOptions.removeAllViews();
        final String type = question.getQuestionType();

        if (type.equalsIgnoreCase("subjective")) {
            holder.etAnswer.setVisibility(View.VISIBLE);
            holder.etAnswer.setText(question.getStudentAnswer() == null ? "" : question.getStudentAnswer());
        } else {
            holder.etAnswer.setVisibility(View.GONE);
            // Shared by all option listeners of this bind, so each click can read the state of its
            // sibling buttons.
            final ArrayList<CompoundButton> buttons = new ArrayList<>();
            for (int j = 0; j < question.getOptionArray().size(); j++) {
                // Java char arithmetic turns option index 0, 1, 2 into the letters A, B, C; the
                // letter is both the label prefix and the value stored in the answer.
                final String option = String.valueOf((char) (j + 65));
                CompoundButton button = type.equalsIgnoreCase("multiple") ? new CheckBox(mContext) : new RadioButton(mContext);
                button.setText(Utility.fromHtml(option + ". " + question.getOptionArray().get(j).getText()));
                button.setTag(option);
                // A substring test on the saved answer, so a multiple-choice answer of "A,C" ticks
                // both A and C.
                button.setChecked(question.getStudentAnswer() != null && question.getStudentAnswer().contains(option));
                button.setOnClickListener(v -> {
                    QuestionList current = questionAt(holder);
                    if (type.equalsIgnoreCase("multiple")) {
                        // A CheckBox has already toggled itself before this listener runs, so
                        // reading every button gives the new selection: ticking A and C yields
                        // "A,C" in option order, and no ticks yields null.
                        StringBuilder answer = new StringBuilder();
                        for (CompoundButton b : buttons) {
                            if (b.isChecked()) {
                                answer.append(answer.length() == 0 ? "" : ",").append(b.getTag());
                            }
                        }
                        current.setStudentAnswer(answer.length() == 0 ? null : answer.toString());
                    } else {
                        // The radio buttons sit in a plain LinearLayout, not a RadioGroup, so only
                        // one stays checked because this loop unchecks every button but the
                        // clicked one.
                        for (CompoundButton b : buttons) {
                            b.setChecked(b == v);
                        }
                        current.setStudentAnswer(option);
                    }
                    Utility.addQAToGson(mContext, questionList);
                });
                buttons.add(button);
                holder.llOptions.addView(button);
            }
        }

        holder.btnSaveNext.setOnClickListener(v -> {
            QuestionList current = questionAt(holder);
            // The text box is copied into the model only when these buttons are pressed, not while
            // the student types.
            readSubjective(holder, current);
            // Attempted when an answer exists and Viewed otherwise; the Review button below
            // chooses Answered and review or Review the same way.
            current.setQuestionStatus(isAnswered(current) ? "Attempted" : "Viewed");
            moveOn(v, holder.getAdapterPosition());
        });
        holder.btnReview.setOnClickListener(v -> {
            QuestionList current = questionAt(holder);
            readSubjective(holder, current);
            current.setQuestionStatus(isAnswered(current) ? "Answered and review" : "Review");
            moveOn(v, holder.getAdapterPosition());
        });
        holder.btnClear.setOnClickListener(v -> {
            QuestionList current = questionAt(holder);
            current.setStudentAnswer(null);
            current.setQuestionStatus("Current");
            Utility.addQAToGson(mContext, questionList);
            // Rebinding clears the ticks and the text box to match the cleared answer.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    // the activity reloads the saved list after each move, so the question is looked up at click time
    private QuestionList questionAt(ViewHolder holder) {
        return questionList.get(subPos).getQuestionList().get(holder.getAdapterPosition());
    }

    private void readSubjective(ViewHolder holder, QuestionList question) {
        if (question.getQuestionType().equalsIgnoreCase("subjective")) {
            String text = holder.etAnswer.getText().toString().trim();
            // Text that is empty after trimming, such as whitespace only, counts as no answer and
            // is stored as null.
            question.setStudentAnswer(text.isEmpty() ? null : text);
        }
    }

    private boolean isAnswered(QuestionList question) {
        return question.getStudentAnswer() != null && !question.getStudentAnswer().isEmpty();
    }

    private void moveOn(View view, int position) {
        // The list is saved before the listener is told, so a handler that reloads the saved list
        // sees this change.
        Utility.addQAToGson(mContext, questionList);
        if (mClickListener != null) {
            mClickListener.onQuestionItemClick(view, position, true);
        }
    }

    @Override
    public int getItemCount() {
        // A subPos past the end of the list gives an empty page instead of an index error.
        if (questionList.size() <= subPos) {
            return 0;
        }
        return questionList.get(subPos).getQuestionList().size();
    }

    public void setClickListener(QuestionItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion;
        LinearLayout llOptions;
        EditText etAnswer;
        AppCompatButton btnReview, btnClear, btnSaveNext;

        ViewHolder(View itemView) {
            super(itemView);
            tvQuestion = itemView.findViewById(R.id.tvQuestion);
            llOptions = itemView.findViewById(R.id.llOptions);
            etAnswer = itemView.findViewById(R.id.etAnswer);
            btnReview = itemView.findViewById(R.id.btnReview);
            btnClear = itemView.findViewById(R.id.btnClearAnswer);
            btnSaveNext = itemView.findViewById(R.id.btnSaveAndNext);
        }
    }
}
