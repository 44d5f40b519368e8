/*
 * Runs an annotation whiteboard over the pages of a book. A pen view and a text layout draw
 * strokes and text, and both read and write the shared OperationUtils singleton, which holds the
 * draw type, color, sizes, the list of board layers, the current layer index and the undo and redo
 * stacks. Each Annotation maps page numbers to one board layer, and the list is loaded from and
 * saved to a JSON file named from the member id and book id. Edits pass through showUndoRedo into
 * syncBoardAnnotation, which files the current layer under the current page and posts the list to
 * a ViewModel whose observer redraws the list. When no layer applies, showEmptyBoard adds a blank
 * layer that clearEmptyBoard later deletes.
 */
package com.bravano.vvportal.fragment.musicbookfragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ThreadUtils;
import com.domainname.ajvCPO3.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.InputDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialogx.util.TextInfo;
import com.pader.myboardlib.bean.WhiteBoardPoint;
import com.pader.myboardlib.bean.WhiteBoardPoints;
import com.pader.myboardlib.utils.OperationUtils;
import com.pader.myboardlib.utils.UndoEventBus;
import com.pader.myboardlib.utils.WhiteBoardVariable;
import com.pader.myboardlib.widget.DrawPenView;
import com.pader.myboardlib.widget.DrawTextLayout;
import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.activity.BookActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.book.BookInfo;
import app.log.AppLogger;
import app.alteto.AlteToMenuItem;
import app.alteto.AlteToViewModel;
import app.musicplayer.AnnotationQuitEvent;
import app.musicplayer.AnnotationUtils;
import app.musicplayer.BoolValue;
import app.musicplayer.IntValue;
import style.DialogStyle;
import app.viewer.ViewerToolBarFragment;

/**
 * Implements the adapter's listener, so edit, delete, select and deselect actions on the
 * annotation list arrive in onEdit, onDelete, onSelected and onDeselected.
 */
public class AlteToBoardFragment extends ViewerToolBarFragment implements AnnotationAdapter.AnnotationListener {
    private static final String TAG = "AlteToBoardFragment";

    /**
     * Created in onCreate, which runs before any view code. Its page LiveData holds the id of the
     * blank layer added by showEmptyBoard, and clearEmptyBoard reads that id back. Its menu
     * LiveData carries the annotation list to updateAnnotationList.
     */
    private AlteToViewModel viewModel;

    /**
     * Scroll container for the annotation list. initAnnotationList and updateAnnotationList show
     * it only when the list is non-empty, and show the tips text otherwise.
     */
    @BindView(R.id.sv_annotation)
    NestedScrollView sv_annotation;

    @BindView(R.id.btn_quit)
    ImageButton btn_Quit;
    @BindView(R.id.btn_edit)
    ImageButton btn_edit;
    @BindView(R.id.btn_redo)
    ImageButton btn_redo;
    @BindView(R.id.btn_undo)
    ImageButton btn_undo;
    @BindView(R.id.btn_eraser)
    ImageButton btn_eraser;

    @BindView(R.id.btn_pre)
    ImageButton btn_pre;
    @BindView(R.id.btn_next)
    ImageButton btn_next;
    @BindView(R.id.btn_text)
    ImageButton btn_text;

    @BindView(R.id.btn_coverage)
    ImageButton btn_coverage;

    @BindView(R.id.tv_save)
    TextView tv_save;
    @BindView(R.id.rv_annotation)
    RecyclerView rv_annotation;
    @BindView(R.id.tv_annotation_tips)
    TextView tv_annotation_tips;

    /**
     * The ten color swatches, bound by ids a to j. onColorSelected turns the clicked id into a
     * board color, and initColorPicker pairs each swatch with its marker view.
     */
    @BindView(R.id.color_a)
    ImageView color_white;
    @BindView(R.id.color_b)
    ImageView color_black;
    @BindView(R.id.color_c)
    ImageView color_red;
    @BindView(R.id.color_d)
    ImageView color_orange;
    @BindView(R.id.color_e)
    ImageView color_yellow;
    @BindView(R.id.color_f)
    ImageView color_green;
    @BindView(R.id.color_g)
    ImageView color_blue;
    @BindView(R.id.color_h)
    ImageView color_deep_blue;
    @BindView(R.id.color_i)
    ImageView color_purple;
    @BindView(R.id.color_j)
    ImageView color_pink;

    /**
     * Selection markers for the swatches. onColorSelected hides the previous marker before showing
     * the new one, so only one marker is visible at a time.
     */
    @BindView(R.id.color_white_selected)
    ImageView color_white_selected;
    @BindView(R.id.color_black_selected)
    ImageView color_black_selected;
    @BindView(R.id.color_red_selected)
    ImageView color_red_selected;
    @BindView(R.id.color_orange_selected)
    ImageView color_orange_selected;
    @BindView(R.id.color_yellow_selected)
    ImageView color_yellow_selected;
    @BindView(R.id.color_green_selected)
    ImageView color_green_selected;
    @BindView(R.id.color_blue_selected)
    ImageView color_blue_selected;
    @BindView(R.id.color_deep_blue_selected)
    ImageView color_deep_blue_selected;
    @BindView(R.id.color_purple_selected)
    ImageView color_purple_selected;
    @BindView(R.id.color_pink_selected)
    ImageView color_pink_selected;

    /**
     * Stroke canvas. Together with mDtView it draws the layer at OperationUtils' current index
     * whenever refreshBoard runs.
     */
    @BindView(R.id.mDbView)
    DrawPenView mDbView;
    @BindView(R.id.mDtView)
    DrawTextLayout mDtView;

    // 添加注释按钮
    @BindView(R.id.btn_annotation_add)
    ImageView btn_annotation_add;

    /**
     * Pen and eraser use the point-size panel, and text mode uses the text-size panel. Each tool
     * handler shows one of the two and hides the other.
     */
    @BindView(R.id.rootView_point_size)
    ConstraintLayout rootView_point_size;
    @BindView(R.id.rootView_text_size)
    ConstraintLayout rootView_text_size;

    /**
     * Its progress runs from 0 to 90. The listener maps a progress to a shown value of progress +
     * 10 and to a pen size of that value divided by 10.
     */
    @BindView(R.id.seekbar_point_size)
    SeekBar seekbar_point_size;
    @BindView(R.id.tv_point_value)
    TextView tv_point_value;

    /**
     * The annotation list panel. btn_coverage toggles it, most other actions hide it, and
     * annotationPanelVisible tracks whether it is showing.
     */
    @BindView(R.id.view_annotation)
    ConstraintLayout view_annotation;
    @BindView(R.id.footerBar)
    ConstraintLayout footerBar;
    @BindView(R.id.headerBar)
    ConstraintLayout headerBar;

    /**
     * The six text-size labels. initTextSizePicker maps each label to its point size.
     */
    @BindView(R.id.tv_size_10)
    TextView tv_size_10;
    @BindView(R.id.tv_size_12)
    TextView tv_size_12;
    @BindView(R.id.tv_size_14)
    TextView tv_size_14;
    @BindView(R.id.tv_size_16)
    TextView tv_size_16;
    @BindView(R.id.tv_size_18)
    TextView tv_size_18;
    @BindView(R.id.tv_size_20)
    TextView tv_size_20;

    /**
     * Overlay shown while a blank layer stands in for a page that has no annotation layer. It is
     * clickable only when OperationUtils.DISABLE is true, and that flag is true in edit mode.
     */
    @BindView(R.id.emptyBoardView)
    View emptyBoardView;

    /**
     * Whole drawing area. setupBoard shows it, and BoolValue events can hide it or show it again.
     */
    @BindView(R.id.boardRootView)
    View boardRootView;

    private Unbinder unbinder;

    /**
     * Book state taken from the host activity. pageNumber picks the layer key, pageCount bounds
     * nextClick, and bookId names the save file.
     */
    private BookInfo bookInfo;
    /**
     * True from showEmptyBoard until clearEmptyBoard. While it is true, the shared layer list
     * holds a blank layer whose id is stored in the ViewModel. Most code paths clear that layer
     * before they show or create another one.
     */
    private boolean hasEmptyBoard = false;

    /**
     * False until setEditMode(true) is called. setupBoard reads it to choose between the edit
     * controls and the preview controls.
     */
    private boolean editMode = false;
    // 跟踪是否需要添加新页面
    private boolean pendingPageChange = false;

    // 存储所有注释数据
    private List<Annotation> annotations = new ArrayList<>();
    // 颜色按钮对应的选中状态指示View映射
    private Map<ImageView, View> colorViews = new HashMap<>();
    // 文字大小按钮映射
    private Map<TextView, Integer> textSizeViews = new HashMap<>();

    // 当前注释面板是否显示
    private boolean annotationPanelVisible = false;

    /**
     * The swatch picked last. onColorSelected uses it to deselect that swatch and hide its marker.
     */
    private View selectedColorView;
    /**
     * The text-size label picked last, deselected when another label is clicked.
     */
    private TextView selectedTextSizeView;
    /**
     * Its selected position holds an annotation id, not a list index, with -1 meaning no
     * annotation is highlighted. showPageAnnotations, syncBoardAnnotation and saveAnnotations all
     * compare ids against it.
     */
    private AnnotationAdapter annotationAdapter;

    public AlteToBoardFragment() {
    }

    public static AlteToBoardFragment newInstance() {
        return new AlteToBoardFragment();
    }


    /**
     * Binds the views before anything else, because setupBoard and initAnnotationList use them.
     * bookInfo must be set before initAnnotationList, since loadAnnotations builds the file path
     * from its bookId.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_music_book_board, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The host must be a BookActivity, or this cast throws ClassCastException.
        BookActivity bookActivity = (BookActivity) activity;
        boolean isTablet = bookActivity.isTablet;
        boolean isSinglePageMode = bookActivity.isSinglePageMode;
        bookInfo = bookActivity.bookState;

        List<AlteToMenuItem> alteToToolDataList = bookActivity.alteToToolDataList;

        // 设置画板
        setupBoard();

        // 初始化注释列表
        initAnnotationList();

        AppLogger.error(TAG, " ========================== ");
        return view;
    }

    @Override
    protected boolean shouldKeepToolBar() {
        return false;
    }

    /**
     * 初始化设置画板
     */
    private void setupBoard() {
        // 设置画板颜色画笔
        initColorPicker();

        // 设置画笔粗细拖动条
        initPointSizeSeekBar();

        // 设置文字大小刻度
        initTextSizePicker();

        // 绘制类型：1 画笔，2 文字，3 橡皮擦
        OperationUtils.getInstance().mCurrentDrawType = 1;
        // 生成画笔颜色
        OperationUtils.getInstance().mCurrentColor = WhiteBoardVariable.Color.BLACK;

        // 生成画笔宽度
        OperationUtils.getInstance().mCurrentPenSize = 4;
        // 生成橡皮大小
        OperationUtils.getInstance().mCurrentEraserSize = 4;
        // 设置文本大小
        OperationUtils.getInstance().mCurrenTextSize = 16;

        // The pen and text views read color and sizes from the singleton, not from arguments. That
        // is why the singleton fields are written just above, before these calls.
        mDbView.setPenColor();
        mDtView.setTextColor();

        //设置文本大小
        mDtView.setTextSize(OperationUtils.getInstance().mCurrenTextSize, false);

        // 设置画笔大小
        mDbView.setPenSize();
        // 设置画笔类型
        OperationUtils.getInstance().mCurrentDrawType = 1;
        // Called after the draw type is set back to 1 (pen), so the pen view takes up the current
        // color and size as its paint.
        mDbView.setPaint(null);

        // The pen tool starts out selected, and the other tool buttons start out unselected.
        btn_edit.setSelected(true);

        btn_coverage.setSelected(false);
        btn_eraser.setSelected(false);
        btn_text.setSelected(false);

        // Closes the annotation panel if it is open. On a fresh view the flag is still false, so
        // nothing happens.
        if (annotationPanelVisible) {
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }

        // editMode is false unless setEditMode(true) ran earlier, so a first setup hides the
        // header and footer and sets DISABLE to false.
        if (editMode) {
            showEditControls();
        } else {
            showPreviewControls();
        }

        // 使用 DrawPenView 的 post() 方法
        mDbView.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "  显示画笔图层 ");
                refreshBoard();
            }
        });

        // 显示画板
        boardRootView.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化注释列表
     */
    private void initAnnotationList() {
        // Keeps an existing adapter if one was already made, so its selection survives when this
        // method runs again.
        if (annotationAdapter == null) {
            annotationAdapter = new AnnotationAdapter(getActivity());
        }
        // 设置适配器
        rv_annotation.setAdapter(annotationAdapter);
        // 设置布局管理器
        rv_annotation.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 设置回调
        annotationAdapter.setListener(this);
        // 尝试从本地加载数据
        loadAnnotations();

        // annotations can be null here if the file held JSON null or no content, because Gson
        // returns null for those. If the file is missing, the read fails and the list keeps its
        // initial empty value.
        if (annotations != null && !annotations.isEmpty()) {
            // Restores the highlight. saveAnnotations writes the same highlighted id into every
            // entry, so reading it from the first entry is enough.
            annotationAdapter.setSelectedPosition(annotations.get(0).linkedPageId);
            AppLogger.error(TAG, " 初始化当前可见图层Id== " + annotations.get(0).linkedPageId);

            // A non-empty list is passed to the adapter, and the tips text gives way to the list.
            annotationAdapter.setAnnotations(annotations);
            tv_annotation_tips.setVisibility(View.GONE);
            sv_annotation.setVisibility(View.VISIBLE);
        } else {
            tv_annotation_tips.setVisibility(View.VISIBLE);
            sv_annotation.setVisibility(View.GONE);
        }
    }

    /**
     * Rename is the only edit action offered for an annotation.
     */
    @Override
    public void onEdit(int position, Annotation annotation) {
        showRenameDialog(position, annotation);
    }

    /**
     * Deletion goes through a confirmation dialog. Nothing is removed until its OK button is
     * pressed.
     */
    @Override
    public void onDelete(int position, Annotation annotation) {
        Log.e(TAG, " ======================== ");
        showDeleteAnnotationDialog(position, annotation);
    }

    /**
     * Shows the tapped annotation's layer for the current book page. It looks up that layer's id
     * in the shared layer list, makes the matching index current and redraws. If the annotation
     * has no layer for this page, a blank layer is shown instead.
     */
    @Override
    public void onSelected(int position, Annotation annotation) {
        Log.d(TAG, " =============================== ");

        // ThreadUtils.runOnUiThread runs at once when already on the main thread, so in that case
        // the blank layer is gone before the lookup below.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasEmptyBoard) {
                    clearEmptyBoard();
                }
            }
        });

        // The points map is keyed by page number. A page with no layer gives null and leads to the
        // blank-board branch.
        WhiteBoardPoint drawPoint = annotation.getPoints().get(bookInfo.pageNumber);
        if (drawPoint != null) {
            Log.d(TAG, " 想要显示的涂鸦Id== " + drawPoint.getId());
            // If no id matches, location stays -1, and that value is what gets stored as the
            // current index.
            int location = -1;
            WhiteBoardPoints whiteBoardPoints = OperationUtils.getInstance().getWhiteBoardPoints();
            if (whiteBoardPoints != null) {
                for (int i = 0; i < whiteBoardPoints.getWhiteBoardPoints().size(); i++) {
                    WhiteBoardPoint whiteBoardPoint = whiteBoardPoints.getWhiteBoardPoints().get(i);
                    Log.d(TAG, " 当前画布中存储的涂鸦Id== " + whiteBoardPoint.getId() + " 索引==" + i);

                    if (whiteBoardPoint.getId() == drawPoint.getId()) {
                        location = i;
                        break;
                    }
                }
                Log.d(TAG, " 想要显示的涂鸦索引== " + location);

                OperationUtils.getInstance().mCurrentIndex = location;
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshBoard();
                    }
                });
            }
        } else {
            Log.d(TAG, " 想要显示空布局 ");
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 如果当前未显示空白画板，则显示
                    if (!hasEmptyBoard) {
                        showEmptyBoard(false);
                    }
                }
            });
        }

        Log.d(TAG, " =============================== ");
    }

    /**
     * Called when the list loses its selection. The adapter's position is checked again, so a
     * blank layer is shown only when nothing is highlighted.
     */
    @Override
    public void onDeselected() {
        // 没有选中的图层时，自动切换到空白模式
        if (annotationAdapter != null && annotationAdapter.getSelectedPosition() == -1) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 如果当前未显示空白画板，则显示
                    if (!hasEmptyBoard) {
                        showEmptyBoard(false);
                    }
                }
            });
        }
    }

    /**
     * 设置是否为编辑模式
     */
    public void setEditMode(boolean isEdit) {
        // The flag only matters to later setupBoard calls. The control change happens right away.
        this.editMode = isEdit;
        if (isEdit) {
            showEditControls();
        } else {
            showPreviewControls();
        }
    }

    /**
     * 显示预览模式控件
     */
    private void showPreviewControls() {
        // Preview hides the annotation panel and both bars, and turns DISABLE off.
        AppLogger.error(TAG, " 保存数据，进入预览模式 ");

        // 隐藏注释面板
        if (annotationPanelVisible) {
            btn_coverage.setSelected(false);
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }

        // INVISIBLE keeps the bars' layout space, so the board does not shift when they hide or
        // show.
        headerBar.setVisibility(View.INVISIBLE);
        footerBar.setVisibility(View.INVISIBLE);

        // DISABLE is true in edit mode and false in preview. showEmptyBoard reads it to decide
        // whether the blank overlay takes clicks.
        OperationUtils.getInstance().DISABLE = false;
    }

    /**
     * 显示编辑模式控件
     */
    private void showEditControls() {
        AppLogger.error(TAG, " 是否有空白图层显示 " + hasEmptyBoard);
        AppLogger.error(TAG, " 保存数据，退出预览模式 ");

        // Entering edit mode removes any blank layer. When no annotation is highlighted, a real
        // new layer then replaces it, so there is something to draw on.
        if (hasEmptyBoard) {
            clearEmptyBoard();

            if (annotationAdapter != null && annotationAdapter.getSelectedPosition() == -1) {
                annotationAdapter.setSelectedPosition(-1);
                newBlankPage();
            }
        }

        // Both bars show only in edit mode.
        headerBar.setVisibility(View.VISIBLE);
        footerBar.setVisibility(View.VISIBLE);

        OperationUtils.getInstance().DISABLE = true;
    }

    /**
     * 保存注释数据
     */
    private void saveAnnotations() {
        // 保存到本地
        Gson gson = new Gson();

        // Every annotation gets the id of the highlighted annotation (or -1), so the next
        // initAnnotationList can restore the highlight from the first entry.
        if (annotations != null && annotationAdapter != null) {
            for (Annotation annotation : annotations) {
                annotation.setLinkedPageId(annotationAdapter.getSelectedPosition());
            }
        }

        // The whole list is written as one JSON array. Each entry carries its page-to-layer map.
        String listData = gson.toJson(annotations);

        // 把这个数据存储到文件中 一本书对应一个文件
        // 保存文本到本地文件
        String receiveKey = "/alteto/" + BaseApplication.instance.getMember().id + "_" + bookInfo.bookId + "_list_data.json";

        // The path is relative to the app's external files directory. File(parent, child) joins it
        // to that directory even though the key starts with a slash.
        File annotationDataFile = new File(getActivity().getExternalFilesDir(null), receiveKey);
        // Creates the folder that holds the per-book files if it does not exist yet.
        annotationDataFile.getParentFile().mkdirs();
        Log.e(TAG, " 数据保存路径== " + annotationDataFile.getAbsolutePath());

        // A failed write is only printed. The list in memory stays as it was, and the file is left
        // as it was or is partly written.
        try {
            // FileWriter replaces the earlier content of the file, so the file holds only the
            // latest list.
            FileWriter writer = new FileWriter(annotationDataFile);
            writer.write(listData);
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.e(TAG, " 数据保存完成 ");
    }

    /**
     * 加载注释数据
     */
    private void loadAnnotations() {
        // 读取本地文件，一本书对应一个文件
        String listDataReceiveKey = "/alteto/" + BaseApplication.instance.getMember().id + "_" + bookInfo.bookId + "_list_data.json";
        // Uses the same member-and-book path as saveAnnotations, so each book loads only its own
        // list.
        File textFile = new File(getActivity().getExternalFilesDir(null), listDataReceiveKey);

        // A missing file throws FileNotFoundException, which is an IOException. It is caught below
        // and leaves annotations unchanged.
        try {
            FileReader fileReader = new FileReader(textFile);
            // 创建一个 BufferedReader 对象，用于读取文件内容
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            // 读取文件内容
            String line;
            StringBuilder content = new StringBuilder();

            // readLine removes line endings, so a newline is put back after each line before the
            // JSON is parsed.
            while ((line = bufferedReader.readLine()) != null) {
                content.append(line).append('\n');
            }

            fileReader.close();
            // 转化成相应的对象
            String userInfoResult = content.toString();

            Gson gson = new Gson();
            // A TypeToken is needed because a bare ArrayList class would lose the Annotation
            // element type, and Gson would then build maps instead of Annotation objects.
            annotations = gson.fromJson(userInfoResult, new TypeToken<ArrayList<Annotation>>() {
            }.getType());

            Log.e(TAG, " 数据读取完成 " + annotations.size());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 新页面
     */
    private void newBlankPage() {
        // Removes any blank layer first, so the new layer is not added next to a leftover blank
        // one.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 如果当前有空白画板，先清除
                if (hasEmptyBoard) {
                    clearEmptyBoard();
                }
            }
        });

        // 创建新页面
        OperationUtils.getInstance().newPage();
        // 刷新画布
        refreshBoard();
    }

    /**
     * 添加新页面并刷新画布
     * 关闭空白画板，并创建新的页面图层
     */
    private void addNewPageAndRefresh() {
        // Used by the add button. It discards any blank layer, adds a new layer, drops the
        // highlight and records the layer as a new annotation.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 如果当前有空白画板，先清除
                if (hasEmptyBoard) {
                    clearEmptyBoard();
                }
            }
        });

        // 创建新页面
        OperationUtils.getInstance().newPage();

        // Setting the selection to -1 means addBoardAnnotation finds no highlighted annotation for
        // ids other than -1. It therefore appends a new annotation instead of adding the layer to
        // the old one.
        if (annotationAdapter != null) {
            Log.e(TAG, "newPage: 最新添加的PageId== -1");

            annotationAdapter.setSelectedPosition(-1);
        }

        // 刷新画布
        refreshBoard();

        // 添加注释数据
        addBoardAnnotation();
    }

    /**
     * 刷新画布显示
     */
    private void refreshBoard() {
        // Both views draw from the layer at OperationUtils' current index, so changing that index
        // followed by this call switches what is shown.
        mDbView.showPoints();
        mDtView.showPoints();
    }

    /**
     * Used when leaving text mode (draw type 2). The text layout finishes its edit state while the
     * pen view redraws.
     */
    private void afterEditRefresh(boolean isEditText) {
        mDbView.showPoints();
        mDtView.afterEdit(isEditText);
    }

    /**
     * Moves the newest entry from the save stack onto the delete stack, then asks the view that
     * owns that entry's type to undo it. For example, with three saved entries, the one at index 2
     * moves and becomes the top of the delete stack.
     */
    private void undoPoint() {
        int lastIndex = OperationUtils.getInstance().getSavePoints().size();
        // Nothing to undo. Returning here also skips the button update.
        if (lastIndex == 0) return;

        OperationUtils.getInstance().getDeletePoints().add(OperationUtils.getInstance().getSavePoints().get(lastIndex - 1));
        OperationUtils.getInstance().getSavePoints().remove(lastIndex - 1);

        // Reads the entry just moved. Type 1 entries belong to the pen view and type 2 entries to
        // the text layout, matching the draw-type numbering in setupBoard.
        lastIndex = OperationUtils.getInstance().getDeletePoints().size();
        int dpType = OperationUtils.getInstance().getDeletePoints().get(lastIndex - 1).getType();
        if (dpType == 1) {
            mDbView.undo();
        } else if (OperationUtils.getInstance().getDeletePoints().get(lastIndex - 1).getType() == 2) {
            mDtView.undo();
        }

        // 更新撤销、重做按钮状态
        showUndoRedo(new UndoEventBus());
    }

    /**
     * The mirror of undoPoint. It moves the newest delete-stack entry back onto the save stack,
     * then the pen view or text layout redoes it, depending on the entry's type.
     */
    private void redoPoint() {
        int lastIndex = OperationUtils.getInstance().getDeletePoints().size();
        if (lastIndex == 0) return;

        OperationUtils.getInstance().getSavePoints().add(OperationUtils.getInstance().getDeletePoints().get(lastIndex - 1));
        OperationUtils.getInstance().getDeletePoints().remove(lastIndex - 1);

        lastIndex = OperationUtils.getInstance().getSavePoints().size();
        // The entry just restored is now the last on the save stack.
        int spType = OperationUtils.getInstance().getSavePoints().get(lastIndex - 1).getType();
        if (spType == 1) {
            mDbView.redo();
        } else if (OperationUtils.getInstance().getSavePoints().get(lastIndex - 1).getType() == 2) {
            mDtView.redo();
        }

        // 更新撤销、重做按钮状态
        showUndoRedo(new UndoEventBus());
    }

    /**
     * Confirms and then deletes an annotation. Its layers are removed from the shared layer list
     * and its entry from the list, and if it was highlighted the board falls back to a new blank
     * layer. Nothing is written to the file here.
     */
    private void showDeleteAnnotationDialog(int position, Annotation annotation) {
        // The global dialog style is set before each show, so this dialog always uses that style.
        DialogX.globalStyle = new DialogStyle();
        MessageDialog.show("\n"
                , "\n确定要删除掉此注释吗?"
                , "确定"
                , "取消")
                .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        Log.e(TAG, " 确定删除注释弹窗回调 ");
                        Log.d(TAG, " 想要删除的图层Id== " + annotation.getId());

                        // Stays -1 when there is no adapter, which then matches no annotation id
                        // in the check below.
                        int selectedPosition = -1;

                        if (annotationAdapter != null) {
                            selectedPosition = annotationAdapter.getSelectedPosition();
                        }

                        // 如果删除的是当前图层，把当前显示图层更新为 -1,  -1 更新为空白图层。
                        if (selectedPosition == annotation.getId()) {
                            // The deleted annotation was the one on screen, so the index and the
                            // highlight are reset before its layers go away, and a new layer takes
                            // their place.
                            OperationUtils.getInstance().mCurrentIndex = -1;
                            annotationAdapter.setSelectedPosition(-1);
                            newBlankPage();
                        }

                        WhiteBoardPoints whiteBoardPoints = OperationUtils.getInstance().getWhiteBoardPoints();

                        // The layer ids are collected before removeAnnotation runs, while the
                        // annotation's points map is still at hand.
                        List<Integer> ids = new ArrayList<>();
                        HashMap<Integer, WhiteBoardPoint> points = annotation.getPoints();

                        if (points != null) {
                            if (!points.isEmpty()) {
                                Collection<WhiteBoardPoint> values = points.values();
                                for (WhiteBoardPoint value : values) {
                                    ids.add(value.getId());
                                }
                            }
                        }

                        // Removes the entry by id and posts the shorter list to the ViewModel,
                        // whose observer updates the list view.
                        removeAnnotation(annotation.getId());

                        // Deletes each of the annotation's layers, one per page, from the shared
                        // layer list by id.
                        if (whiteBoardPoints != null) {
                            if (!ids.isEmpty()) {
                                if (!whiteBoardPoints.getWhiteBoardPoints().isEmpty()) {
                                    for (Integer id : ids) {
                                        OperationUtils.getInstance().deletePage(id);
                                    }
                                }
                            }
                        }

                        // Redraws, so that the layer at the current index is what shows after the
                        // deletions.
                        refreshBoard();

                        // Returning false lets the dialog close after the button is handled.
                        return false;
                    }
                })
                .setCancelButton(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        Log.e(TAG, " 取消删除注释弹窗回调 ");
                        return false;
                    }
                });
    }

    /**
     * Offers a rename dialog, pre-filled with the annotation's name when it has one.
     */
    private void showRenameDialog(int position, Annotation annotation) {
        //在任意模式均使用对话框

        String defaultValue = null;

        // A null or empty name leaves the default value null, so the input starts empty.
        if (annotation != null) {
            if (!TextUtils.isEmpty(annotation.getName())) {
                defaultValue = annotation.getName();
            }
        }

        DialogX.globalStyle = new DialogStyle();
        InputDialog.show("重命名注释", "", "确定", "取消", defaultValue)
                .setCancelable(false)
                .setOkTextInfo(new TextInfo().setFontColor(getResources().getColor(R.color.red)))
                .setOkButton(new OnInputDialogButtonClickListener<InputDialog>() {
                    @Override
                    public boolean onClick(InputDialog dialog, View v, String inputStr) {
                        // inputStr is the text typed into the dialog's input field when OK is
                        // pressed.
                        Log.e(TAG, " 输入的文字== " + inputStr.toString());

                        // Matches by id, not by position, and changes only the name. The file
                        // keeps the old name until the next save.
                        if (annotations != null) {
                            for (Annotation item : annotations) {
                                if (item.getId() == annotation.getId()) {
                                    item.name = inputStr;
                                    break;
                                }
                            }
                        }
                        if (annotationAdapter != null) {
                            // Hands the list to the adapter again so the new name appears.
                            annotationAdapter.setAnnotations(annotations);
                        }
                        return false;
                    }
                });
    }

    /**
     * Asks whether to save on quit. Saving writes the file, quits annotation for this book,
     * switches to preview and hides the board. Not saving only posts an AnnotationQuitEvent and
     * leaves the rest to its subscribers.
     */
    private void showSaveConfirmDialog() {
        DialogX.globalStyle = new DialogStyle();
        MessageDialog.show("\n"
                , "\n保存本次编辑?"
                , "保存"
                , "不保存")
                .setOkButton(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        Log.e(TAG, " 保存数据回调 ");

                        // Saves before quitting, so the file holds the state that was on screen.
                        saveAnnotations();

                        AnnotationUtils.quitAnnotation(bookInfo.bookId);

                        showPreviewControls();
                        closeBoard();
                        return false;
                    }
                })
                .setCancelButton(new OnDialogButtonClickListener<MessageDialog>() {
                    @Override
                    public boolean onClick(MessageDialog baseDialog, View v) {
                        Log.e(TAG, " 不保存数据回调 ");
                        // Nothing is saved on this path, and the board is not closed here.
                        EventBus.getDefault().post(new AnnotationQuitEvent());
                        return false;
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onViewCreated, so the bus keeps no reference to this
        // fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 初始化颜色拾取器
     */
    private void initColorPicker() {
        // 初始化颜色映射
        colorViews.put(color_white, color_white_selected);
        // Keys are the swatch views and values are their marker views. onColorSelected looks up
        // both the new and the previous swatch here.
        colorViews.put(color_black, color_black_selected);
        colorViews.put(color_red, color_red_selected);
        colorViews.put(color_orange, color_orange_selected);
        colorViews.put(color_yellow, color_yellow_selected);
        colorViews.put(color_green, color_green_selected);
        colorViews.put(color_blue, color_blue_selected);
        colorViews.put(color_deep_blue, color_deep_blue_selected);
        colorViews.put(color_purple, color_purple_selected);
        colorViews.put(color_pink, color_pink_selected);

        // color_b, the black swatch, has no branch of its own in onColorSelected and falls into
        // the else branch, which sets BLACK.
        onColorSelected(color_black); // 默认选择黑色

    }

    /**
     * 初始化画笔粗细拖动条
     */
    private void initPointSizeSeekBar() {
        // 设置最大值
        seekbar_point_size.setMax(90);
        // 默认进度
        int defaultProgress = 40;

        // 设置进度值
        seekbar_point_size.setProgress(defaultProgress);
        // 更新数值
        tv_point_value.setText(String.valueOf(defaultProgress));

        //Listen to the progress value change events of the slider:
        seekbar_point_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0 to 90 onto a shown value of 10 to 100. Integer division then
                // gives the size: progress 0 becomes value 10 and size 1, progress 40 becomes 50
                // and 5, progress 95 would become 105 and 10, and progress 90 becomes 100 and 10.
                int value = progress + 10;
                tv_point_value.setText(String.valueOf(value));
                int penSize = value / 10;
                // The pen and the eraser share one slider, so both take the same size.
                setPenSize(penSize);
                setEraserSize(penSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * 初始化文字大小拾取器
     */
    private void initTextSizePicker() {
        // 初始化文字大小映射
        textSizeViews.put(tv_size_10, 10);
        // Keys are the label views and values are point sizes. onTextSizeClicked unboxes the
        // value, so each clickable label must be a key here.
        textSizeViews.put(tv_size_12, 12);
        textSizeViews.put(tv_size_14, 14);
        textSizeViews.put(tv_size_16, 16);
        textSizeViews.put(tv_size_18, 18);
        textSizeViews.put(tv_size_20, 20);

        // 默认选择16号字体
        onTextSizeClicked(tv_size_16);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Registers this fragment for BoolValue and UndoEventBus events, which are delivered to
        // its @Subscribe methods on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    protected void onFooterMenuClick() {

    }

    /**
     * 处理涂鸦框的显隐事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void controlViewVisEvent(BoolValue event) {
        // enabled shows the board and false hides it. GONE also removes the board from layout.
        if (event.enabled) {
            boardRootView.setVisibility(View.VISIBLE);
            AppLogger.info(TAG, "显示画板图层");
        } else {
            AppLogger.info(TAG, "隐藏画板图层");
            boardRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves to the previous page. It first clears the tool selection and closes the panel, so a
     * tap on the blank overlay afterwards can start a new layer.
     */
    @OnClick(R.id.btn_pre)
    public void preClick() {
        // 向前翻页
        btn_eraser.setSelected(false);
        btn_edit.setSelected(false);
        btn_text.setSelected(false);

        // 隐藏注释面板
        if (annotationPanelVisible) {
            btn_coverage.setSelected(false);
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }
        //标记需要添加新页面
        pendingPageChange = true;

        // Page numbers start at 0. On page 0, pre becomes -1, nothing is posted, and the pending
        // flag is still set.
        int pre = bookInfo.pageNumber - 1;
        if (pre > -1) {
            // Posts the target page on the event bus and passes the same number straight to
            // showPageAnnotations, so the layer lookup does not depend on bookInfo already holding
            // the new page.
            EventBus.getDefault().post(new IntValue(pre));
            //更新注释图层数据
            showPageAnnotations(pre);
        }
    }

    /**
     * Moves to the next page, with the same tool and panel handling as preClick.
     */
    @OnClick(R.id.btn_next)
    public void nextClick() {
        // 向后翻页
        btn_eraser.setSelected(false);
        btn_edit.setSelected(false);
        btn_text.setSelected(false);

        // 隐藏注释面板
        if (annotationPanelVisible) {
            btn_coverage.setSelected(false);
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }
        //标记需要添加新页面
        pendingPageChange = true;

        int next = bookInfo.pageNumber + 1;

        // Accepts next values up to and including pageCount.
        if (next <= bookInfo.pageCount) {
            // 更新正在显示的页码number,然后展示
            EventBus.getDefault().post(new IntValue(next));
            //更新注释图层数据
            showPageAnnotations(next);
        }
    }

    @OnClick(R.id.tv_save)
    public void saveClick() {
        // Saves the list, quits annotation for this book, switches to preview and hides the board,
        // all without a dialog.
        Log.e(TAG, " saveClick ");
        Log.e(TAG, " 保存数据并退出注释 ");
        saveAnnotations();

        AnnotationUtils.quitAnnotation(bookInfo.bookId);

        showPreviewControls();
        closeBoard();
    }

    /** Saved, the board quits: it leaves the page, and the tool bar it hid comes back. */
    private void closeBoard() {
        // hide keeps the fragment and its views in the manager, so the board can be shown again
        // without rebuilding them.
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().hide(this).commit();
        ((ViewerToolBarFragment) fm.findFragmentByTag("tag_frag_viewer_tool_bar")).toggleToolBar();
    }

    @OnClick(R.id.btn_quit)
    public void qiutClick() {
        // Quitting always goes through the save-or-discard dialog.
        Log.e(TAG, "qiutClick: ");

        showSaveConfirmDialog();
    }

    @OnClick(R.id.btn_annotation_add)
    public void onAddNewPageClick() {
        // The add button always starts a new annotation with a fresh layer on the current page.
        addNewPageAndRefresh();
    }

    @OnClick(R.id.emptyBoardView)
    public void onEmptyViewClick() {
        // Taps reach here only in edit mode, where the overlay is clickable. The flag, set by a
        // page turn, makes only the first tap after each turn replace the blank layer with a real
        // one and select the pen.
        AppLogger.error(TAG, "onEmptyViewClick ");

        // The flag is cleared first, so later taps do nothing until another page turn sets it
        // again.
        if (pendingPageChange) {
            pendingPageChange = false;

            if (hasEmptyBoard) {
                clearEmptyBoard();
            }

            newBlankPage();

            onEditClick();
        }
    }

    @OnClick(R.id.btn_edit)
    public void onEditClick() {
        // Pen mode uses the point-size panel. The pen button is selected and the other tool
        // buttons are cleared.
        rootView_text_size.setVisibility(View.GONE);
        rootView_point_size.setVisibility(View.VISIBLE);

        btn_edit.setSelected(true);

        btn_coverage.setSelected(false);
        btn_eraser.setSelected(false);
        btn_text.setSelected(false);

        // Leaving text mode (type 2) finishes the text edit before the draw type changes.
        if (OperationUtils.getInstance().mCurrentDrawType == 2) {
            afterEditRefresh(false);
        }

        // 隐藏注释面板
        if (annotationPanelVisible) {
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }

        // Removes any blank layer on entering pen mode. syncBoardAnnotation calls this method too,
        // so this also runs after each undo, redo or posted UndoEventBus event while in pen mode.
        if (hasEmptyBoard) {
            clearEmptyBoard();
        }

        // Sets pen as the draw type, then calls setPaint so the pen view switches away from any
        // eraser paint.
        OperationUtils.getInstance().mCurrentDrawType = 1;
        mDbView.setPaint(null);
    }

    @OnClick(R.id.btn_text)
    public void onTextClick() {
        // Text mode shows the text-size panel. Unlike pen mode, it leaves any blank layer in
        // place.
        rootView_text_size.setVisibility(View.VISIBLE);
        rootView_point_size.setVisibility(View.GONE);

        btn_text.setSelected(true);

        btn_eraser.setSelected(false);
        btn_coverage.setSelected(false);
        btn_edit.setSelected(false);

        // 隐藏注释面板
        if (annotationPanelVisible) {
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }

        OperationUtils.getInstance().mCurrentDrawType = 2;
    }

    @OnClick(R.id.btn_eraser)
    public void onEraserClick() {
        Log.e(TAG, " onEraserClick  ");
        // The eraser shares the point-size panel with the pen.
        rootView_text_size.setVisibility(View.GONE);
        rootView_point_size.setVisibility(View.VISIBLE);

        btn_eraser.setSelected(true);

        btn_coverage.setSelected(false);
        btn_edit.setSelected(false);
        btn_text.setSelected(false);

        // 隐藏注释面板
        if (annotationPanelVisible) {
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }

        // The eraser size is applied first. Then text mode is finished if active, and only after
        // that does the draw type become 3 and the pen view switch to the eraser.
        mDbView.setEraserSize();
        if (OperationUtils.getInstance().mCurrentDrawType == 2) {
            afterEditRefresh(false);
        }

        OperationUtils.getInstance().mCurrentDrawType = 3;
        mDbView.changeEraser();
    }

    @OnClick(R.id.btn_redo)
    public void onRedoClick() {
        // 检查注释面板状态，如果正在显示则先隐藏，但不影响按钮状态
        if (annotationPanelVisible) {
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }
        // The annotation panel is hidden if it was open, but the coverage button's selected state
        // is left as it was.
        redoPoint();
    }

    @OnClick(R.id.btn_undo)
    public void onUndoClick() {

        // 检查注释面板状态，如果正在显示则先隐藏，但不影响按钮状态
        if (annotationPanelVisible) {
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }
        // Same handling as redo, but moves entries the other way.
        undoPoint();
    }

    /**
     * 点击覆盖按钮，显示列表数据。
     * 如果处于文字编辑模式，则退出文字编辑模式
     */
    @OnClick(R.id.btn_coverage)
    public void onCoverageClick() {
        // Opening or closing the list always ends in pen mode (type 1), and any text edit in
        // progress is finished first.
        btn_eraser.setSelected(false);
        btn_edit.setSelected(false);
        btn_text.setSelected(false);

        if (OperationUtils.getInstance().mCurrentDrawType == 2) {
            afterEditRefresh(false);
        }

        OperationUtils.getInstance().mCurrentDrawType = 1;
        mDbView.setPaint(null);

        // 切换注释面板显示状态
        if (annotationPanelVisible) {
            btn_coverage.setSelected(false);
            view_annotation.setVisibility(View.GONE);
        } else {
            btn_coverage.setSelected(true);
            view_annotation.setVisibility(View.VISIBLE);
        }

        annotationPanelVisible = !annotationPanelVisible;
    }

    /**
     * Binding a click handler makes the footer clickable, so taps on it are consumed here instead
     * of reaching the views beneath it.
     */
    @OnClick(R.id.footerBar)
    public void onFooterRootViewClick() {
    }

    @OnClick({R.id.color_a, R.id.color_b, R.id.color_c, R.id.color_d, R.id.color_e, R.id.color_f, R.id.color_g, R.id.color_h, R.id.color_i, R.id.color_j})
    public void onColorSelected(View v) {
        // Deselects the previous swatch and hides its marker. v must be one of the ten swatches,
        // or the marker lookup below returns null.
        if (selectedColorView != null) {
            selectedColorView.setSelected(false);
            // 隐藏之前选中的颜色View
            colorViews.get(selectedColorView).setVisibility(View.GONE);
        }

        v.setSelected(true);
        // 显示当前选中的颜色View
        colorViews.get(v).setVisibility(View.VISIBLE);

        selectedColorView = v;

        // The view id chooses the color. color_b and any unlisted id fall to black.
        int selectedColor;
        int id = v.getId();
        if (id == R.id.color_a) {
            selectedColor = WhiteBoardVariable.Color.WHITE;
        } else if (id == R.id.color_c) {
            selectedColor = WhiteBoardVariable.Color.RED;
        } else if (id == R.id.color_d) {
            selectedColor = WhiteBoardVariable.Color.ORANGE;
        } else if (id == R.id.color_e) {
            selectedColor = WhiteBoardVariable.Color.YELLOW;
        } else if (id == R.id.color_f) {
            selectedColor = WhiteBoardVariable.Color.GREEN;
        } else if (id == R.id.color_g) {
            selectedColor = WhiteBoardVariable.Color.BLUE;
        } else if (id == R.id.color_h) {
            selectedColor = WhiteBoardVariable.Color.DEEP_BLUE;
        } else if (id == R.id.color_i) {
            selectedColor = WhiteBoardVariable.Color.PURPLE;
        } else if (id == R.id.color_j) {
            selectedColor = WhiteBoardVariable.Color.PINK;
        } else {
            // 默认黑色
            selectedColor = WhiteBoardVariable.Color.BLACK;
        }

        // The singleton is updated and the pen view and text layout both pick up the new color.
        setPenColor(selectedColor);

    }

    /**
     * Stores the color and re-applies the current pen size, so the pen view rebuilds its paint
     * with both values.
     */
    private void setPenColor(int penColor) {
        OperationUtils.getInstance().mCurrentColor = penColor;

        int penSize = OperationUtils.getInstance().mCurrentPenSize;

        setPenSize(penSize);

        mDbView.setPenColor();
        mDtView.setTextColor();
    }

    /**
     * The singleton is written first because the view reads the size from it.
     */
    private void setEraserSize(int eraserSize) {
        OperationUtils.getInstance().mCurrentEraserSize = eraserSize;
        mDbView.setEraserSize();
    }

    /**
     * Same order as setEraserSize: store the size in the singleton, then let the pen view read it.
     */
    private void setPenSize(int unitPenSize) {
        OperationUtils.getInstance().mCurrentPenSize = unitPenSize;
        mDbView.setPenSize();
    }

    @OnClick({R.id.tv_size_10, R.id.tv_size_12, R.id.tv_size_14, R.id.tv_size_16, R.id.tv_size_18, R.id.tv_size_20})
    public void onTextSizeClicked(TextView v) {

        // 取消之前选中的文字大小按钮状态
        if (selectedTextSizeView != null) {
            selectedTextSizeView.setSelected(false);
        }

        // 设置当前选中的文字大小按钮状态
        v.setSelected(true);

        selectedTextSizeView = v;

        // Unboxes the mapped size. v must be one of the six labels registered in
        // initTextSizePicker.
        int size = textSizeViews.get(v);

        AppLogger.info(TAG, " 当前被选中的文字大小== " + size);

        mDtView.setTextSize(size, false);
    }

    /**
     * Entry point for page changes made outside this fragment. It refreshes the annotation layer
     * for the given page.
     */
    public void onPageChanged(int pageNumber) {
        AppLogger.error(TAG, " >>>>>>>>>>>>>> 翻页 <<<<<<<<<<<<< ");

        AppLogger.debug(TAG, "New Show PageNumber== " + pageNumber);

        //更新注释图层数据
        showPageAnnotations(pageNumber);
    }

    /**
     * Adds a fresh layer and redraws from the posted runnable. It stores the new layer's id in the
     * ViewModel so clearEmptyBoard can delete it later, then shows the overlay. The argument is
     * not read.
     */
    private void showEmptyBoard(boolean clear) {
        OperationUtils.getInstance().newPage();

        try {
            // The refresh is posted to the view's queue, so it runs later on the UI thread rather
            // than inside this call.
            mDbView.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "  显示画笔图层 ");
                    refreshBoard();

                }
            });
        } catch (Exception e) {
            AppLogger.error(TAG, "showPoints异常，跳过执行。" + e.toString());
        }

        Log.v(TAG, " ====================== ");

        // newPage made the new layer current, so this index points at the blank layer.
        int currentIndex = OperationUtils.getInstance().mCurrentIndex;

        // With no ViewModel the id is not stored, and clearEmptyBoard then cannot remove this
        // layer.
        if (viewModel != null) {
            viewModel.getPageLiveData().setValue(OperationUtils.getInstance().getWhiteBoardPoints().getWhiteBoardPoints().get(currentIndex).getId());
            Log.v(TAG, " 添加空白画板 id== " + OperationUtils.getInstance().getWhiteBoardPoints().getWhiteBoardPoints().get(currentIndex).getId() + " :  添加的白板索引== " + currentIndex);
            Log.v(TAG, " 画板的合集== " + OperationUtils.getInstance().getWhiteBoardPoints().getWhiteBoardPoints().size());
            for (WhiteBoardPoint whiteBoardPoint : OperationUtils.getInstance().getWhiteBoardPoints().getWhiteBoardPoints()) {
                Log.v(TAG, " 当前画板数据 id== " + whiteBoardPoint.getId());
            }
        }

        emptyBoardView.setVisibility(View.VISIBLE);
        hasEmptyBoard = true;

        // The overlay takes clicks only when DISABLE is true, which is edit mode. That lets
        // onEmptyViewClick start a real layer after a page turn.
        if (!OperationUtils.getInstance().DISABLE) {
            emptyBoardView.setClickable(false);
        } else {
            emptyBoardView.setClickable(true);
        }
        Log.v(TAG, " ====================== ");
    }

    /**
     * 清除空白画板
     */
    private void clearEmptyBoard() {
        Log.v(TAG, " ======================= ");

        // Works only with a ViewModel. Without one, the layer, the overlay and the flag all stay
        // as they are.
        if (viewModel != null) {
            // Unboxes the stored id of the blank layer. showEmptyBoard must have stored it, or the
            // unboxing fails on a null value.
            int beforeId = viewModel.getPageLiveData().getValue();
            Log.v(TAG, " 删除空白画板 id== " + beforeId);
            // Removes the blank layer from the shared layer list by its id.
            OperationUtils.getInstance().deletePage(beforeId);
            Log.v(TAG, " 画板的合集== " + OperationUtils.getInstance().getWhiteBoardPoints().getWhiteBoardPoints().size());
            for (WhiteBoardPoint whiteBoardPoint : OperationUtils.getInstance().getWhiteBoardPoints().getWhiteBoardPoints()) {
                Log.v(TAG, " 当前画板合集 id== " + whiteBoardPoint.getId());
            }

            // The overlay and the flag change only after the layer is deleted, so they stay in
            // step with it.
            emptyBoardView.setVisibility(View.GONE);
            hasEmptyBoard = false;
        }

        Log.v(TAG, " ======================= ");
    }

    /**
     * 显示对应注释图层数据
     * 将白板图层数据添加到OperateUtil中
     *
     * @param pageNumber 翻页的PageNum,此时根据PageNum 获取对应图层信息，然后把白板数据替换掉就好。
     */
    private void showPageAnnotations(int pageNumber) {

        // Picks what the board shows for a page. If the highlighted annotation has a layer for
        // this page that is still in the shared list, that layer becomes current. In every other
        // case, and on any exception, a blank layer is shown unless one already is.
        AppLogger.debug(TAG, " New Show PageNumber== " + pageNumber);

        try {
            if (annotationAdapter != null) {

                // The highlighted annotation id, or -1 when nothing is highlighted.
                int currentShowLayerId = annotationAdapter.getSelectedPosition();
                if (currentShowLayerId != -1) {
                    Annotation currentAnnotation = null;

                    // The loop has no break, so if two annotations shared an id the last one would
                    // win.
                    if (annotations != null) {
                        for (Annotation annotation : annotations) {
                            if (annotation.getId() == currentShowLayerId) {
                                currentAnnotation = annotation;
                            }
                        }
                        if (currentAnnotation != null && currentAnnotation.getPoints() != null && !currentAnnotation.getPoints().isEmpty()) {
                            // The points map is keyed by page number, so this gets the
                            // annotation's layer for the requested page, or null.
                            WhiteBoardPoint currentShowPoint = currentAnnotation.getPoints().get(pageNumber);
                            if (currentShowPoint != null) {
                                WhiteBoardPoints whiteBoardPoints = OperationUtils.getInstance().getWhiteBoardPoints();

                                // With no shared layer list, the method returns without showing a
                                // blank board.
                                if (whiteBoardPoints == null) {
                                    return;
                                }

                                //每页之间数据隔离，只显示自身画板。

                                // 显示对应图层数据

                                // 要找到这个图层数据的索引，直接作为当前图层绘制即可。

                                int index = -1;
                                boolean found = false;

                                // Finds where the layer sits in the shared list by comparing ids,
                                // since the current index is a list position.
                                for (int i = 0; i < whiteBoardPoints.getWhiteBoardPoints().size(); i++) {
                                    WhiteBoardPoint whiteBoardPoint1 = whiteBoardPoints.getWhiteBoardPoints().get(i);
                                    AppLogger.debug(TAG, " 当前图层中的涂鸦数据Id== " + whiteBoardPoint1.getId() + " 索引==" + i);

                                    if (whiteBoardPoint1.getId() == currentShowPoint.getId()) {
                                        index = i;
                                        found = true;
                                        break;
                                    }
                                }

                                // The layer is in the list. Any blank layer is removed first, then
                                // the layer's index becomes current and the board is redrawn.
                                if (found) {
                                    //清除空布局
                                    if (hasEmptyBoard) {
                                        clearEmptyBoard();
                                    }
                                    OperationUtils.getInstance().mCurrentIndex = index;
                                    //刷新图层，绘制显示图层。
                                    refreshBoard();
                                    return;
                                } else {
                                    // 显示空布局
                                    AppLogger.debug(TAG, " Gone 007 " + " 当前涂鸦数据无效 " + " 图层Id==" + currentShowLayerId + "涂鸦数据Id== " + currentShowPoint.getId() + " " + "pageNumber==" + pageNumber);
                                    // The layer id is not in the shared list. The method keeps an
                                    // existing blank layer, or falls through to create one.
                                    if (hasEmptyBoard) {
                                        return;
                                    }
                                }
                            } else {
                                AppLogger.debug(TAG, " Gone 006 " + " 该图层对应PageNumber的涂鸦数据 " + " 图层Id==" + currentShowLayerId + "涂鸦数据Size== " + currentAnnotation.getPoints().size() + " pageNumber==" + pageNumber);
                                if (hasEmptyBoard) {
                                    return;
                                }
                            }
                        } else {
                            AppLogger.debug(TAG, " Gone 005 " + " 该图层无涂鸦数据 " + " 图层Id==" + currentShowLayerId + "涂鸦数据Size== " + currentAnnotation.getPoints().size());
                            if (hasEmptyBoard) {
                                return;
                            }
                        }
                    } else {
                        AppLogger.debug(TAG, " Gone 003 " + " 本地无图层数据 ");
                        if (hasEmptyBoard) {
                            return;
                        }
                    }
                } else {
                    AppLogger.debug(TAG, " Gone 002 " + " 没有被选中的图层 " + " 图层Id=" + currentShowLayerId);
                    if (hasEmptyBoard) {
                        return;
                    }
                }
            } else {
                AppLogger.debug(TAG, " Gone 001 " + " 适配器为空,获取正在显示的图层失败.");
                if (hasEmptyBoard) {
                    return;
                }
            }

            // Reached by every branch that did not return earlier. It adds a blank layer.
            showEmptyBoard(false);
        } catch (Exception e) {
            AppLogger.debug(TAG, " Gone 004 " + e.getMessage());

            if (!hasEmptyBoard) {
                showEmptyBoard(false);
            }
        }
    }

    /**
     * One named annotation holding at most one board layer per page, keyed by page number.
     */
    public class Annotation {
        /**
         * Set by the callers from the current time. The adapter's selection and the delete, rename
         * and lookup code all match annotations by this id.
         */
        private int id;
        /**
         * Order counter used when making default names. New annotations get the highest existing
         * value plus one.
         */
        private int sortIndex = 0;
        private String name;
        /**
         * The book page that was current when the annotation was created.
         */
        private int pageNumber;
        /**
         * saveAnnotations stores the highlighted annotation id here, and initAnnotationList reads
         * it back from the first entry.
         */
        private int linkedPageId = -1;
        /**
         * Maps page number to that page's layer. syncBoardAnnotation can replace this with the
         * highlighted annotation's own map object.
         */
        private HashMap<Integer, WhiteBoardPoint> points = new HashMap<>();

        /**
         * Stores the page, name and order. The points map starts empty until the caller fills it
         * through setPoints.
         */
        public Annotation(WhiteBoardPoint point, int number, String name, int maxSortIndex) {
            this.pageNumber = number;
            this.name = name;
            this.sortIndex = maxSortIndex;
        }

        public HashMap<Integer, WhiteBoardPoint> getPoints() {
            return points;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setPoints(HashMap<Integer, WhiteBoardPoint> points) {
            this.points = points;
        }

        public void setLinkedPageId(int linkedPageId) {
            this.linkedPageId = linkedPageId;
        }

        public void setHidden(boolean isHidden) {

        }

        public void setId(int newPageId) {
            this.id = newPageId;
        }
    }

    /**
     * Subscribed on the main thread, and also called directly after each undo and redo. The undo
     * button is selected and clickable only when the save stack has entries, and the redo button
     * only when the delete stack does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUndoRedo(UndoEventBus undoEventBus) {

        if (OperationUtils.getInstance().getSavePoints().isEmpty()) {
            btn_undo.setSelected(false);
            btn_undo.setClickable(false);
        } else {
            btn_undo.setSelected(true);
            btn_undo.setClickable(true);
        }

        if (OperationUtils.getInstance().getDeletePoints().isEmpty()) {
            btn_redo.setSelected(false);
            btn_redo.setClickable(false);
        } else {
            btn_redo.setSelected(true);
            btn_redo.setClickable(true);
        }

        //更新页面,和本地显示图层列表数据联动。
        syncBoardAnnotation();
    }

    /**
     * 把当前涂鸦的数据，展示到对应列表中进行保存，防止快速滑动，数据没有进行保存到动态列表中。
     */
    private void syncBoardAnnotation() {

        // 检查注释面板状态，如果正在显示则先隐藏，但不影响按钮状态
        if (annotationPanelVisible) {
            btn_coverage.setSelected(false);
            view_annotation.setVisibility(View.GONE);
            annotationPanelVisible = false;
        }

        //保存数据后，重新恢复当前编辑模式选中
        if (OperationUtils.getInstance().mCurrentDrawType == 1) {
            onEditClick();
        }

        if (OperationUtils.getInstance().mCurrentDrawType == 2) {
            onTextClick();
        }

        AppLogger.error(TAG, "=====================");

        // Records the layer at the current index under the current book page. It goes into the
        // highlighted annotation, or into a new annotation when no id matches, and the new one
        // becomes highlighted.
        WhiteBoardPoints whiteBoardPoints = OperationUtils.getInstance().getWhiteBoardPoints();
        if (whiteBoardPoints != null) {
            AppLogger.debug(TAG, " =========================== ");
            AppLogger.debug(TAG, " 当前PDF  画布总数量== " + whiteBoardPoints.getWhiteBoardPoints().size());
            AppLogger.debug(TAG, " 当前PDF PageNumber== " + bookInfo.pageNumber);
            AppLogger.debug(TAG, " 当前画布 Id== " + whiteBoardPoints.getId());

            AppLogger.debug(TAG, " =========================== ");

            int currentSelectIndex = OperationUtils.getInstance().mCurrentIndex;

            // The current index must point at a layer in the list, or this get throws.
            WhiteBoardPoint whiteBoardPoint = whiteBoardPoints.getWhiteBoardPoints().get(currentSelectIndex);

            String defaultName = "未命名乐谱注释";

            // Example: existing sortIndex values 1 and 3 give a maximum of 3, then 4, so the name
            // gets 4 appended. An empty list gives 1 and keeps the plain default name.
            int maxSortIndex = 0;
            if (annotations != null) {
                for (Annotation annotation : annotations) {
                    if (annotation.sortIndex > maxSortIndex) {
                        maxSortIndex = annotation.sortIndex;
                    }
                }
            }
            maxSortIndex++;
            if (maxSortIndex > 1) {
                defaultName = "未命名乐谱注释" + maxSortIndex;
            }

            Annotation annotation = new Annotation(whiteBoardPoint, bookInfo.pageNumber, defaultName, maxSortIndex);
            // The id is the current time in milliseconds narrowed to an int, so it keeps only the
            // low 32 bits of that time.
            annotation.setId((int) System.currentTimeMillis());

            AppLogger.info(TAG, " ===========================  ");
            AppLogger.info(TAG, " 待存储数据: PageNumber= " + annotation.pageNumber);
            AppLogger.info(TAG, "  待存储数据: Id= " + annotation.getId());
            AppLogger.info(TAG, "  待存储数据: Name= " + annotation.getName());
            AppLogger.info(TAG, "  当前高亮的图层Id= " + annotationAdapter.getSelectedPosition());
            AppLogger.info(TAG, " =========================== ");

            AppLogger.verbose(TAG, " ===========================  ");
            boolean newAnnotation = true;
            HashMap<Integer, WhiteBoardPoint> newHashMap = new HashMap<>();
            // Looks for the highlighted annotation. When found, its own points map is reused, so
            // the put below changes that annotation in place.
            for (Annotation annotation1 : annotations) {
                AppLogger.verbose(TAG, " 已经存储的数据:  id==  " + annotation1.getId() + " name== " + annotation1.getName());
                if (annotationAdapter.getSelectedPosition() == annotation1.getId()) {
                    newHashMap = annotation1.points;
                    newAnnotation = false;
                    break;
                }
            }

            // A later call for the same page replaces the layer stored earlier under that page
            // key.
            newHashMap.put(bookInfo.pageNumber, whiteBoardPoint);
            annotation.setPoints(newHashMap);
            // Only a new annotation is appended. It becomes the highlight, so later edits land in
            // it.
            if (newAnnotation) {
                AppLogger.info(TAG, " Add New Data。");
                annotations.add(annotation);
                if (annotationAdapter != null) {
                    // 新添加图层默认高亮显示
                    annotationAdapter.setSelectedPosition(annotation.getId());
                    AppLogger.info(TAG, " 更新高亮图层Id== " + annotation.getId());
                }
            }

            // postValue hands the list to the observer, which updates the list view on the main
            // thread.
            if (viewModel != null) {
                AppLogger.error(TAG, "  List.Size== " + annotations.size());
                viewModel.getMenuLiveData().postValue(annotations);
            }
        }

        AppLogger.error(TAG, "=====================");
    }

    /**
     * 添加注释数据
     */
    private void addBoardAnnotation() {
        // Does the same recording as syncBoardAnnotation but without re-selecting the tool or
        // closing the panel. addNewPageAndRefresh calls it just after clearing the highlight to
        // -1.
        AppLogger.error(TAG, "=====================");

        WhiteBoardPoints whiteBoardPoints = OperationUtils.getInstance().getWhiteBoardPoints();
        if (whiteBoardPoints != null) {
            AppLogger.debug(TAG, " =========================== ");
            AppLogger.debug(TAG, " 当前PDF  画布总数量== " + whiteBoardPoints.getWhiteBoardPoints().size());
            AppLogger.debug(TAG, " 当前PDF PageNumber== " + bookInfo.pageNumber);
            AppLogger.debug(TAG, " 当前画布 Id== " + whiteBoardPoints.getId());

            AppLogger.debug(TAG, " =========================== ");

            int currentSelectIndex = OperationUtils.getInstance().mCurrentIndex;

            // newPage made the new layer current just before this call, so this is the layer just
            // added.
            WhiteBoardPoint whiteBoardPoint = whiteBoardPoints.getWhiteBoardPoints().get(currentSelectIndex);

            String defaultName = "未命名乐谱注释";

            int maxSortIndex = 0;
            if (annotations != null) {
                for (Annotation annotation : annotations) {
                    if (annotation.sortIndex > maxSortIndex) {
                        maxSortIndex = annotation.sortIndex;
                    }
                }
            }
            // The same numbering rule as syncBoardAnnotation: the highest existing sortIndex plus
            // one, appended to the name when above 1.
            maxSortIndex++;
            if (maxSortIndex > 1) {
                defaultName = "未命名乐谱注释" + maxSortIndex;
            }

            Annotation annotation = new Annotation(whiteBoardPoint, bookInfo.pageNumber, defaultName, maxSortIndex);
            annotation.setId((int) System.currentTimeMillis());

            AppLogger.info(TAG, " ===========================  ");
            AppLogger.info(TAG, " 待存储数据: PageNumber= " + annotation.pageNumber);
            AppLogger.info(TAG, "  待存储数据: Id= " + annotation.getId());
            AppLogger.info(TAG, "  待存储数据: Name= " + annotation.getName());
            AppLogger.info(TAG, "  当前高亮的图层Id= " + annotationAdapter.getSelectedPosition());
            AppLogger.info(TAG, " =========================== ");

            AppLogger.verbose(TAG, " ===========================  ");
            boolean newAnnotation = true;
            HashMap<Integer, WhiteBoardPoint> newHashMap = new HashMap<>();
            // With the highlight at -1, no annotation id other than -1 matches, and a fresh map is
            // used.
            for (Annotation annotation1 : annotations) {
                AppLogger.verbose(TAG, " 已经存储的数据:  id==  " + annotation1.getId() + " name== " + annotation1.getName());
                if (annotationAdapter.getSelectedPosition() == annotation1.getId()) {
                    newHashMap = annotation1.points;
                    newAnnotation = false;
                    break;
                }
            }

            newHashMap.put(bookInfo.pageNumber, whiteBoardPoint);
            annotation.setPoints(newHashMap);
            // The new annotation is appended and highlighted, so later strokes go into it.
            if (newAnnotation) {
                AppLogger.info(TAG, " Add New Data。");
                annotations.add(annotation);
                if (annotationAdapter != null) {
                    // 新添加图层默认高亮显示
                    annotationAdapter.setSelectedPosition(annotation.getId());
                    AppLogger.info(TAG, " 更新高亮图层Id== " + annotation.getId());
                }
            }

            if (viewModel != null) {
                AppLogger.error(TAG, "  List.Size== " + annotations.size());
                viewModel.getMenuLiveData().postValue(annotations);
            }
        }

        AppLogger.error(TAG, "=====================");
    }

    /**
     * Observer callback for the ViewModel's menu LiveData. An empty list shows the tips text, and
     * a non-empty one shows the list.
     */
    private void updateAnnotationList(List<Annotation> menuItems) {
        // 更新 UI 显示新的菜单数据
        Log.e(TAG, " 更新图层列表。Size== " + menuItems.size());
        if (!menuItems.isEmpty()) {
            annotationAdapter.setAnnotations(menuItems);
            tv_annotation_tips.setVisibility(View.GONE);
            sv_annotation.setVisibility(View.VISIBLE);
        } else {
            tv_annotation_tips.setVisibility(View.VISIBLE);
            sv_annotation.setVisibility(View.GONE);
        }
    }

    /**
     * 删除对应的批注
     */
    private void removeAnnotation(int linkPageId) {
        // The break right after remove is needed: carrying on with the for-each loop after a
        // removal would make the iterator throw ConcurrentModificationException.
        if (!annotations.isEmpty()) {
            for (Annotation annotation : annotations) {
                if (annotation.getId() == linkPageId) {
                    annotations.remove(annotation);
                    break;
                }
            }
        }

        // Posts the list so the observer shows it without the removed entry.
        if (viewModel != null) {
            AppLogger.error(TAG, "  List.Size== " + annotations.size());
            viewModel.getMenuLiveData().postValue(annotations);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel is scoped to this fragment, and the observer uses the fragment as its
        // lifecycle owner, so updates arrive only while the fragment is at least started.
        viewModel = new ViewModelProvider(this).get(AlteToViewModel.class);
        viewModel.getMenuLiveData().observe(this, menuItems -> {
            // 更新 UI 显示新的菜单数据
            updateAnnotationList(menuItems);
        });
    }
}
