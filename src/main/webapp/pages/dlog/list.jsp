<%@ include file="/pages/common/header.jsp" %>
<c:set var="f" value="${sessionScope}"/>
<script type="text/javascript">
// fills the label choice with the labels of the chosen type (getCList answers [{id, name}])
function loadLabels(type) {
  var select = document.forms.dlog.dlogMd_label_filter;
  select.options.length = 1;
  if (!type) return;
  var x = new XMLHttpRequest();
  x.onload = function() {
    if (!x.responseText) return;
    var labels = JSON.parse(x.responseText);
    for (var i = 0; i < labels.length; i++) select.options[select.options.length] = new Option(labels[i].name, labels[i].id);
  };
  x.open('GET', 'dlog.do?action=getCList&type=' + encodeURIComponent(type));
  x.send();
}
</script>
<h2>Message log</h2>
<form name="dlog" method="get" action="dlog.do">
  <input type="hidden" name="action" value="list"/>
  <table>
    <tr><td>Type</td><td><select name="dlog_type_filter" onchange="loadLabels(this.value)">
      <option value="">-- all --</option>
      <c:forEach var="type" items="${dlogMdList}"><option value="<c:out value='${type}'/>" <c:if test="${type == f.dlog_type_filter}">selected="selected"</c:if>><c:out value="${type}"/></option></c:forEach>
    </select></td>
    <td>Source</td><td><input type="text" name="dlog_source_filter" value="<c:out value='${f.dlog_source_filter}'/>"/></td>
    <td>Code</td><td><input type="text" name="dlog_code_filter" value="<c:out value='${f.dlog_code_filter}'/>"/></td></tr>
    <tr><td>Field</td><td><select name="dlogMd_label_filter">
      <option value="">--</option>
      <c:if test="${not empty f.dlogMd_label_filter}"><option value="<c:out value='${f.dlogMd_label_filter}'/>" selected="selected"><c:out value="${f.dlogMd_label_filter}"/></option></c:if>
    </select>
    <select name="dlogMd_sma"><option value="=">=</option><option value="!=" <c:if test="${f.dlogMd_sma == '!='}">selected="selected"</c:if>>!=</option></select></td>
    <td>Value</td><td colspan="3"><input type="text" name="dlog_value_filter" value="<c:out value='${f.dlog_value_filter}'/>"/></td></tr>
    <tr><td>From (dd/MM/yyyy)</td><td><input type="text" name="dlog_timestamp_start_filter" size="10" value="<c:out value='${f.dlog_timestamp_start_filter}'/>"/>
      <select name="dlog_timestamp_hour_start_filter"><c:forEach var="h" items="${hourList}"><option value="${h}" <c:if test="${h + 0 == f.dlog_timestamp_hour_start_filter + 0}">selected="selected"</c:if>>${h}</option></c:forEach></select>:<select name="dlog_timestamp_minute_start_filter"><c:forEach var="m" items="${minuteList}"><option value="${m}" <c:if test="${m + 0 == f.dlog_timestamp_minute_start_filter + 0}">selected="selected"</c:if>>${m}</option></c:forEach></select></td>
    <td>To</td><td colspan="3"><input type="text" name="dlog_timestamp_end_filter" size="10" value="<c:out value='${f.dlog_timestamp_end_filter}'/>"/>
      <select name="dlog_timestamp_hour_end_filter"><option value="">--</option><c:forEach var="h" items="${hourList}"><option value="${h}" <c:if test="${not empty f.dlog_timestamp_hour_end_filter and h + 0 == f.dlog_timestamp_hour_end_filter + 0}">selected="selected"</c:if>>${h}</option></c:forEach></select>:<select name="dlog_timestamp_minute_end_filter"><option value="">--</option><c:forEach var="m" items="${minuteList}"><option value="${m}" <c:if test="${not empty f.dlog_timestamp_minute_end_filter and m + 0 == f.dlog_timestamp_minute_end_filter + 0}">selected="selected"</c:if>>${m}</option></c:forEach></select></td></tr>
  </table>
  <input type="hidden" name="start" value="0"/>
  <input type="submit" value="Search"/> <a href="dlog.do?action=list&clear=true">Clear</a>
</form>
<table border="1">
  <tr>
    <th>Type</th><th>Dir</th>
    <th>Source <a href="dlog.do?action=list&dlog_fieldOrder=dlog.source&dlog_orderType=asc">&#9650;</a><a href="dlog.do?action=list&dlog_fieldOrder=dlog.source&dlog_orderType=desc">&#9660;</a></th>
    <th>Code <a href="dlog.do?action=list&dlog_fieldOrder=dlog.code&dlog_orderType=asc">&#9650;</a><a href="dlog.do?action=list&dlog_fieldOrder=dlog.code&dlog_orderType=desc">&#9660;</a></th>
    <th>Request time <a href="dlog.do?action=list&dlog_fieldOrder=dlog.reqtimestamp&dlog_orderType=asc">&#9650;</a><a href="dlog.do?action=list&dlog_fieldOrder=dlog.reqtimestamp&dlog_orderType=desc">&#9660;</a></th>
    <th>Correlation id</th>
  </tr>
  <c:forEach var="item" items="${dlogList}">
  <tr>
    <td><a href="dlog.do?action=detail&id=${item.id}"><c:out value="${item.typeDmd.type}"/></a></td>
    <td><c:out value="${item.dir}"/></td>
    <td><c:out value="${item.source}"/></td>
    <td><c:out value="${item.code}"/></td>
    <td><fmt:formatDate value="${item.reqtimestamp.time}" pattern="dd/MM/yyyy HH:mm:ss.SSS"/></td>
    <td><c:out value="${item.corellationId}"/></td>
  </tr>
  </c:forEach>
</table>
<p>${paging}</p>
<p>${pagingItem}</p>
<%@ include file="/pages/common/footer.jsp" %>
