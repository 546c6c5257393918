/*
 * Mirrors the subject and grade selection rows of the database in check boxes, and writes the
 * ticks back. onCreate reads the selected subject rows and grade rows through DbAdapter and ticks
 * each box whose name appears among them. Done writes 1 or 0 for each name and finishes, while
 * clicks keep the All box and the subject boxes in step with each other.
 */
package com.pelraLin.pelraLinBackpack.activites;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelraLin.pelraLinBackpack.R;
import com.pelraLin.pelraLinBackpack.database.DbAdapter;
import com.pelraLin.pelraLinBackpack.utils.Constants;

/**
 * Lets the user pick the subjects and grade levels whose links Links shows. Each box stands for a
 * row of the subject/level table; Done stores the ticks and returns RESULT_OK so Links reloads.
 */
public class SubjectLevel extends Activity implements View.OnClickListener {

	// Row names as DbAdapter seeds them, in the order of the boxes below
	private static final String[] SUBJECTS = { "Apps", "Arts", "ESL",
			"Foreign Language", "Language Arts", "Math", "Music", "Products",
			"Prof. Dev.", "Science", "Search Engines", "Social Studies",
			"Software", "Special Education", "Teacher Tools", "Technology" };
	/**
	 * This array runs parallel to SUBJECTS: the box at index i stands for the row named
	 * SUBJECTS[i], so a name added to one array needs its id at the same place in the other.
	 */
	private static final int[] SUBJECT_BOXES = { R.id.cb_apps, R.id.cb_art,
			R.id.cb_esl, R.id.cb_foreign_language, R.id.cb_language_arts,
			R.id.cb_math, R.id.cb_music, R.id.cb_products, R.id.cb_prof_dev,
			R.id.cb_science, R.id.cb_search_engines, R.id.cb_social_studies,
			R.id.cb_software, R.id.cb_special_edu, R.id.cb_teacher_tool,
			R.id.cb_technology };
	/**
	 * GRADES and GRADE_BOXES pair up the same way, and the grade boxes get no click listener
	 * because they are not tied to All.
	 */
	private static final String[] GRADES = { "Pre-K", "Elementary",
			"Middle School", "High School", "College" };
	private static final int[] GRADE_BOXES = { R.id.cb_pre_k,
			R.id.cb_elementary, R.id.cb_middleschool, R.id.cb_highschool,
			R.id.cb_college };

	private DbAdapter mDB;
	private CheckBox allBox;
	private CheckBox[] subjectBoxes = new CheckBox[SUBJECTS.length];
	private CheckBox[] gradeBoxes = new CheckBox[GRADES.length];
	private Button doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_grade);
		mDB = new DbAdapter(this);

		allBox = (CheckBox) findViewById(R.id.cb_all);
		allBox.setOnClickListener(this);
		for (int i = 0; i < SUBJECTS.length; i++) {
			subjectBoxes[i] = (CheckBox) findViewById(SUBJECT_BOXES[i]);
			subjectBoxes[i].setOnClickListener(this);
		}
		for (int i = 0; i < GRADES.length; i++)
			gradeBoxes[i] = (CheckBox) findViewById(GRADE_BOXES[i]);
		doneButton = (Button) findViewById(R.id.done_button);
		doneButton.setOnClickListener(this);

		/*
		 * Tick the boxes of the selected rows
		 */
		mDB.open();
		Cursor subjects = mDB.fetchLinkSubjectGrade(Constants.SUBJECT_IDS);
		Cursor grades = mDB.fetchLinkSubjectGrade(Constants.GRADE_IDS);
		mDB.close();
		tick(subjects, "All", allBox);
		for (int i = 0; i < SUBJECTS.length; i++)
			tick(subjects, SUBJECTS[i], subjectBoxes[i]);
		for (int i = 0; i < GRADES.length; i++)
			tick(grades, GRADES[i], gradeBoxes[i]);
		subjects.close();
		grades.close();
	}

	/**
	 * Ticks the box when the cursor of selected rows holds the name
	 */
	private void tick(Cursor selected, String name, CheckBox box) {
		// Each box starts unticked, then the whole cursor is scanned, and a name found in any row
		// ticks it; an empty cursor leaves the box clear. Every call rewinds to the first row, so
		// one cursor serves all the boxes.
		box.setChecked(false);
		if (selected.moveToFirst()) {
			do {
				if (name.equals(selected.getString(selected
						.getColumnIndexOrThrow(Constants.COLUMN_SUBJECT_LEVEL_NAME))))
					box.setChecked(true);
			} while (selected.moveToNext());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(doneButton)) {
			mDB.open();
			if (allBox.isChecked()) {
				// With All ticked, updateAllSubjectId handles the subject rows in one call, and
				// the individual subject ticks are not written.
				mDB.updateAllSubjectId();
			} else {
				// Otherwise the All row is stored as 0, and each subject is stored as 1 or 0 from
				// its own box.
				mDB.updateIds("All", "0");
				for (int i = 0; i < SUBJECTS.length; i++)
					mDB.updateIds(SUBJECTS[i], subjectBoxes[i].isChecked() ? "1"
							: "0");
			}
			// Grades are written whether or not All is ticked.
			for (int i = 0; i < GRADES.length; i++)
				mDB.updateIds(GRADES[i], gradeBoxes[i].isChecked() ? "1" : "0");
			mDB.close();
			// RESULT_OK tells the caller to reload, whereas leaving with Back writes nothing and
			// returns the default RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
		} else if (v.equals(allBox)) {
			// All ticks or unticks every subject
			for (CheckBox box : subjectBoxes)
				box.setChecked(allBox.isChecked());
		} else if (!((CheckBox) v).isChecked()) {
			// A subject left out means not all subjects
			allBox.setChecked(false);
		}
	}
}
