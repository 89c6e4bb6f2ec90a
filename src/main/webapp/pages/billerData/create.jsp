<%@ include file="/pages/common/header.jsp" %>
<%@ include file="/pages/billerData/reports.jspf" %>
<script type="text/javascript">
// billers of the AS400 side whose code or name holds the text typed
function findBiller() {
  var q = document.forms.billerCategory.code.value;
  var r = new XMLHttpRequest();
  r.open('GET', 'billerData.do?action=loadCodeBillerName&q=' + encodeURIComponent(q), true);
  r.onload = function() {
    var pick = document.forms.billerCategory.pick;
    pick.options.length = 1;
    if (!r.responseText) { return; }
    var list = JSON.parse(r.responseText);
    for (var i = 0; i < list.length; i++) {
      pick.options[pick.options.length] = new Option(list[i].name + ' - ' + list[i].value, list[i].name + '|' + list[i].value);
    }
  };
  r.send();
}
function pickBiller(value) {
  var parts = value.split('|');
  document.forms.billerCategory.nhBillerCode.value = parts[0];
  document.forms.billerCategory.biller.value = parts.length > 1 ? parts[1] : '';
}
</script>
<h2>Add biller</h2>
<form name="billerCategory" method="post" action="billerData.do">
  <input type="hidden" name="action" value="create_ok"/>
  <table>
    <tr><td>Find biller</td><td><input type="text" name="code"/> <input type="button" value="Find" onclick="findBiller()"/>
      <select name="pick" onchange="pickBiller(this.value)"><option value=""></option></select>
      <a href="billerData.do?action=refresh_biller">Reload the billers</a></td></tr>
    <tr><td>Biller code</td><td><input type="text" name="nhBillerCode" value="<c:out value='${biller.code}'/>" readonly="readonly"/></td></tr>
    <tr><td>Biller name</td><td><input type="text" name="biller" value="<c:out value='${biller.name}'/>" readonly="readonly"/></td></tr>
    <tr><td>Category</td><td><select name="billerCode" onchange="loadReports(this.value)">
      <option value=""></option>
      <c:forEach var="item" items="${billerCategoryList}">
      <option value="<c:out value='${item.code}'/>" <c:if test="${item.code == billerCategoryCode}">selected="selected"</c:if>><c:out value="${item.name}"/></option>
      </c:forEach>
    </select></td></tr>
    <tr><td>Reports</td><td><div id="reports"></div></td></tr>
  </table>
  <input type="submit" value="Save"/> <a href="billerData.do?action=list">Cancel</a>
</form>
<script type="text/javascript">loadReports(document.forms.billerCategory.billerCode.value);</script>
<%@ include file="/pages/common/footer.jsp" %>
