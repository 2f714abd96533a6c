// Support script of the JSheet tag library's interactive mode, linked by the connect tag.
// The tags register their fields with regList.add(type, name, sheet, autorefresh, cell, ...);
// a changed field calls updateSheet and the save button _saveBook, which go to the server
// through the applet regList names (the JSClientProxy applet, or the page's own JSClient).
// The applet calls back _bookOpened and _cellValueUpdated, which fill the fields.

function Cell(row, col)
{
  this.row = row;
  this.col = col;
}

function RegList(appletName)
{
  this.appletName = appletName;
  this.fields = new Array();
  this.charts = 0;
  this.add = regListAdd;
}

// After the cell: the checkbox's true and false values, the chart's last cell, or the
// text fields' showcellentry.
function regListAdd(type, name, sheet, autorefresh, cell, more, more2)
{
  var f = new Object();
  f.type = type;
  f.name = name;
  f.sheet = sheet;
  f.autorefresh = autorefresh;
  f.cell = cell;
  f.more = more;
  f.more2 = more2;
  this.fields[this.fields.length] = f;
}

function jsheetApplet()
{
  return document.applets[regList.appletName];
}

// The applet makes the Java objects: the page can't name the classes of the applet's jar.
function javaCell(sheet, row, col)
{
  var c = jsheetApplet().createObject("com.drabevan.jwc.jsheet.Cell");
  c.row = row;
  c.col = col;
  c.sheetIdx = sheet;
  return c;
}

function javaRange(sheet, first, last)
{
  var r = jsheetApplet().createObject("com.drabevan.jwc.jsheet.Range");
  r.top = first.row;
  r.left = first.col;
  r.bottom = last.row;
  r.right = last.col;
  r.sheetIdx = sheet;
  return r;
}

function findField(name)
{
  for (var i = 0; i < document.forms.length; i++)
    if (document.forms[i].elements[name]) return document.forms[i].elements[name];
  return null;
}

function findRegistered(name)
{
  for (var i = 0; i < regList.fields.length; i++)
    if (regList.fields[i].name == name) return regList.fields[i];
  return null;
}

// change is the page's own handler, already run as this call's argument.
function updateSheet(field, sheet, row, col, change)
{
  var value = field.value;
  if (field.type == "checkbox")
  {
    var f = findRegistered(field.name);
    value = field.checked ? f.more : f.more2;
  }
  else if (field.options)
    value = field.options[field.selectedIndex].value;
  jsheetApplet().setCellEntry(javaCell(sheet, row, col), value);
}

// click is the page's own handler, already run as this call's argument.
function _saveBook(click)
{
  jsheetApplet().saveBook();
}

function fillField(f, text)
{
  var i;
  if (f.type == "static")
  {
    document.getElementById(f.name).innerHTML = text;
    return;
  }
  if (f.type == "image")
  {
    document.images[f.name].src = text;
    return;
  }
  var field = findField(f.name);
  if (field == null) return;
  if (f.type == "checkbox")
    field.checked = (text == f.more);
  else if (f.type == "radio")
    for (i = 0; i < field.length; i++) field[i].checked = (field[i].value == text);
  else if (field.options)
    for (i = 0; i < field.options.length; i++) field.options[i].selected = (field.options[i].value == text);
  else
    field.value = text;
}

function cellText(f)
{
  var cell = javaCell(f.sheet, f.cell.row, f.cell.col);
  return "" + (f.more === true ? jsheetApplet().getCellEntry(cell) : jsheetApplet().getCellDisplay(cell));
}

// The book is open: fill the fields, and watch the cells of those that refresh themselves.
function _bookOpened(name)
{
  for (var i = 0; i < regList.fields.length; i++)
  {
    var f = regList.fields[i];
    if (f.type == "chart")
    {
      if (f.autorefresh) jsheetApplet().addChartSheetObserver(javaRange(f.sheet, f.cell, f.more), ++regList.charts);
      continue;
    }
    fillField(f, cellText(f));
    if (f.autorefresh) jsheetApplet().addSheetObserver(javaRange(f.sheet, f.cell, f.cell));
  }
}

// A watched cell has a new value: fill its fields and reload the charts over it.
function _cellValueUpdated(cell, text, flags)
{
  for (var i = 0; i < regList.fields.length; i++)
  {
    var f = regList.fields[i];
    if (!f.autorefresh || f.sheet != cell.sheetIdx) continue;
    if (f.type == "chart")
    {
      if (cell.row >= f.cell.row && cell.row <= f.more.row && cell.col >= f.cell.col && cell.col <= f.more.col)
        document.images[f.name].src = document.images[f.name].src.replace(/&refresh=\d*|$/, "&refresh=" + new Date().getTime());
    }
    else if (cell.row == f.cell.row && cell.col == f.cell.col)
      fillField(f, f.more === true ? cellText(f) : "" + text);
  }
}
